/*
 * Lazily created single instance that forwards byte buffers to native encrypt and decrypt
 * routines, passing the boolean argument on as flag 1 for true and 0 for false.
 */
package com.android.gamelib.util;

public class EncryptUtil {

	private static EncryptUtil mEncryptUtil = null;
	public static EncryptUtil getInstance(){
		if (mEncryptUtil == null) {
			mEncryptUtil = new EncryptUtil();
		}
		return mEncryptUtil;
	}

    public byte[] encrypt(byte[] originalData, int size, boolean encrypt){
    	return nativeEncrypt(originalData, size, encrypt?1:0);
    }
	
  	private native byte[] nativeEncrypt(byte[] original, int size, int flag);
    
    public byte[] decrypt(byte[] originalData, int size, boolean decrypt){
    	return nativedecrypt(originalData, size, decrypt?1:0);
    }
	
  	private native byte[] nativedecrypt(byte[] original, int size, int flag);
}
