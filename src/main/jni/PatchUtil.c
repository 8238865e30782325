/*
 * PatchUtil.c - JNI side of com.android.gamelib.util.PatchUtil: rebuilds a new
 * file from an old file and a BSDIFF40 patch (header "BSDIFF40", three 8-byte
 * sign-magnitude sizes, then bzip2 control, diff and extra blocks).
 */
#include <jni.h>
#include <bzlib.h>
#include <limits.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Result codes: 0 on success, non-zero on the first error met. */
enum { P_OK, P_ARGS, P_READ_OLD, P_READ_PATCH, P_HEADER, P_CORRUPT, P_NOMEM, P_WRITE };

/* Reads a whole file into a new buffer (one spare byte so an empty file still allocates). */
static int read_file(const char *path, unsigned char **data, int64_t *size)
{
    FILE *f = fopen(path, "rb");
    long n = -1;

    *data = NULL;
    if (f == NULL)
        return -1;
    if (fseek(f, 0, SEEK_END) != 0 || (n = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0
        || (*data = malloc((size_t)n + 1)) == NULL || fread(*data, 1, (size_t)n, f) != (size_t)n) {
        free(*data);
        *data = NULL;
    }
    fclose(f);
    *size = n;
    return *data != NULL ? 0 : -1;
}

/* Decodes an 8-byte little-endian sign-magnitude integer (bit 63 is the sign). */
static int64_t get_off(const unsigned char *b)
{
    int64_t v = b[7] & 0x7f;
    int i;

    for (i = 6; i >= 0; i--)
        v = v * 256 + b[i];
    return (b[7] & 0x80) ? -v : v;
}

/* One bzip2 block of the patch; end is set once the library reports the end of the stream. */
typedef struct { bz_stream s; int end; } bzin;

/* Decompresses exactly len bytes; fails on bzip2 errors or if the stream ends or starves early. */
static int bz_read(bzin *b, unsigned char *out, int64_t len)
{
    while (len > 0) {
        unsigned int chunk = len > (1 << 30) ? (1u << 30) : (unsigned int)len, in = b->s.avail_in, got;
        int r;

        if (b->end)
            return -1;
        b->s.next_out = (char *)out;
        b->s.avail_out = chunk;
        r = BZ2_bzDecompress(&b->s);
        got = chunk - b->s.avail_out;
        b->end = r == BZ_STREAM_END;
        if ((r != BZ_OK && !b->end) || (got == 0 && b->s.avail_in == in))
            return -1;
        out += got;
        len -= got;
    }
    return 0;
}

/* Succeeds only if the block's stream ends exactly here, so its CRCs are checked too. */
static int bz_done(bzin *b)
{
    char c;

    if (!b->end) {
        b->s.next_out = &c;
        b->s.avail_out = 1;
        b->end = BZ2_bzDecompress(&b->s) == BZ_STREAM_END && b->s.avail_out == 1;
    }
    return b->end && b->s.avail_in == 0 ? 0 : -1;
}

/* Writes newpath = oldpath patched by patchpath; returns one of the result codes. */
static int apply(const char *oldpath, const char *newpath, const char *patchpath)
{
    unsigned char *old, *patch, *out = NULL, ctrl[24];
    int64_t oldsize, patchsize, len[3], off, newsize, newpos = 0, oldpos = 0, add, copy, seek, i;
    bzin bz[3];
    int n = 0, ok, rc = P_HEADER;
    FILE *f;

    if (read_file(oldpath, &old, &oldsize) != 0)
        return P_READ_OLD;
    if (read_file(patchpath, &patch, &patchsize) != 0) {
        free(old);
        return P_READ_PATCH;
    }
    memset(bz, 0, sizeof bz);
    if (patchsize < 32 || memcmp(patch, "BSDIFF40", 8) != 0)
        goto done;
    len[0] = get_off(patch + 8);
    len[1] = get_off(patch + 16);
    newsize = get_off(patch + 24);
    if (len[0] < 0 || len[1] < 0 || newsize < 0 || len[0] > patchsize - 32
        || len[1] > patchsize - 32 - len[0])
        goto done;
    len[2] = patchsize - 32 - len[0] - len[1];
    if (len[0] > UINT_MAX || len[1] > UINT_MAX || len[2] > UINT_MAX) /* bzip2 input counts are 32-bit */
        goto done;
    rc = P_NOMEM;
    if ((uint64_t)newsize >= SIZE_MAX || (out = malloc((size_t)newsize + 1)) == NULL)
        goto done;
    rc = P_CORRUPT;
    for (off = 32; n < 3; n++) {
        if (BZ2_bzDecompressInit(&bz[n].s, 0, 0) != BZ_OK)
            goto done;
        bz[n].s.next_in = (char *)patch + off;
        bz[n].s.avail_in = (unsigned int)len[n];
        off += len[n];
    }
    while (newpos < newsize) {
        /* Control triple: add diff bytes to old bytes, copy extra bytes, seek in old. */
        if (bz_read(&bz[0], ctrl, 24) != 0)
            goto done;
        add = get_off(ctrl);
        copy = get_off(ctrl + 8);
        seek = get_off(ctrl + 16);
        if (add < 0 || copy < 0 || add > newsize - newpos || copy > newsize - newpos - add)
            goto done;
        if (bz_read(&bz[1], out + newpos, add) != 0)
            goto done;
        for (i = 0; i < add && oldpos + i < oldsize; i++)
            out[newpos + i] = (unsigned char)(out[newpos + i] + old[oldpos + i]);
        newpos += add;
        oldpos += add;
        if (bz_read(&bz[2], out + newpos, copy) != 0)
            goto done;
        newpos += copy;
        if (seek < -oldpos || seek > oldsize - oldpos)
            goto done;
        oldpos += seek;
    }
    if (bz_done(&bz[0]) != 0 || bz_done(&bz[1]) != 0 || bz_done(&bz[2]) != 0)
        goto done;
    rc = P_WRITE;
    if ((f = fopen(newpath, "wb")) == NULL)
        goto done;
    ok = fwrite(out, 1, (size_t)newsize, f) == (size_t)newsize;
    if (fclose(f) != 0 || !ok) {
        remove(newpath);
        goto done;
    }
    rc = P_OK;
done:
    while (n > 0)
        BZ2_bzDecompressEnd(&bz[--n].s);
    free(out);
    free(patch);
    free(old);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_android_gamelib_util_PatchUtil_applyPatch(JNIEnv *env, jobject thiz,
    jstring oldPath, jstring newPath, jstring patchPath)
{
    const char *o = NULL, *n = NULL, *p = NULL;
    jint rc = P_ARGS;

    (void)thiz;
    if (oldPath != NULL && newPath != NULL && patchPath != NULL
        && (o = (*env)->GetStringUTFChars(env, oldPath, NULL)) != NULL
        && (n = (*env)->GetStringUTFChars(env, newPath, NULL)) != NULL
        && (p = (*env)->GetStringUTFChars(env, patchPath, NULL)) != NULL)
        rc = apply(o, n, p);
    if (p != NULL)
        (*env)->ReleaseStringUTFChars(env, patchPath, p);
    if (n != NULL)
        (*env)->ReleaseStringUTFChars(env, newPath, n);
    if (o != NULL)
        (*env)->ReleaseStringUTFChars(env, oldPath, o);
    return rc;
}
