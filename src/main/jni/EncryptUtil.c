/*
 * EncryptUtil.c - message cipher of the SDK network protocol (JNI side of
 * com.android.gamelib.util.EncryptUtil). A keyed XOR stream cipher: the
 * keystream comes from a compiled-in key, so encrypting twice decrypts.
 */
#include <jni.h>
#include <stdint.h>

#define KEY_LEN 16

static const unsigned char KEY[KEY_LEN] = {
    0x5a, 0x13, 0xc7, 0x9e, 0x21, 0x4f, 0xb8, 0x06,
    0xe3, 0x72, 0x1d, 0xa9, 0x64, 0xf0, 0x3b, 0x8c
};

/* XORs each byte with a xorshift32 keystream seeded from the key, and with the key itself. */
static void crypt_buf(unsigned char *data, jint size)
{
    uint32_t s = 0x811c9dc5u;
    jint i;

    for (i = 0; i < KEY_LEN; i++)
        s = (s ^ KEY[i]) * 0x01000193u;
    s |= 1u; /* xorshift needs a non-zero state */
    for (i = 0; i < size; i++) {
        s ^= s << 13;
        s ^= s >> 17;
        s ^= s << 5;
        data[i] ^= (unsigned char)((s >> 24) ^ KEY[i % KEY_LEN]);
    }
}

/* Copies the first size bytes of in into a new array, ciphered when flag != 0. */
static jbyteArray run(JNIEnv *env, jbyteArray in, jint size, jint flag)
{
    jbyteArray out;
    jbyte *buf;

    if (in == NULL || size <= 0 || size > (*env)->GetArrayLength(env, in))
        return (*env)->NewByteArray(env, 0);
    if ((out = (*env)->NewByteArray(env, size)) == NULL)
        return NULL;
    if ((buf = (*env)->GetByteArrayElements(env, out, NULL)) == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, in, 0, size, buf);
    if (flag != 0)
        crypt_buf((unsigned char *)buf, size);
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_android_gamelib_util_EncryptUtil_nativeEncrypt(
    JNIEnv *env, jobject thiz, jbyteArray original, jint size, jint flag)
{
    (void)thiz;
    return run(env, original, size, flag);
}

JNIEXPORT jbyteArray JNICALL Java_com_android_gamelib_util_EncryptUtil_nativedecrypt(
    JNIEnv *env, jobject thiz, jbyteArray original, jint size, jint flag)
{
    (void)thiz;
    return run(env, original, size, flag);
}
