/*
 * Wraps another file handle so that reading it returns the data decrypted with a password-based
 * PBEWithMD5AndDES cipher keyed from a given string. The constructor copies the wrapped handle's
 * file and type and derives the ciphers once. read() then streams the wrapped handle's bytes
 * through the decrypting cipher.
 */
package com.milavia.dontcrosstheline;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class EncryptedFileHandle extends FileHandle {
	public Cipher encryptor, decryptor;
	FileHandle baseHandle;

	/**
	 * read() delegates to the wrapped handle, so reading needs a non-null handle; key must be
	 * non-null because it is turned into a char array.
	 */
	public EncryptedFileHandle(String key, FileHandle handle) {
		if (handle != null) {
			this.file = handle.file();
			this.type = handle.type();
			this.baseHandle = handle;
		}
		char[] pass = key.toCharArray();

		initCiphers(pass);
	}

	/**
	 * Both ciphers share one derived key, salt and iteration count, so encryptor's output can be
	 * read back with decryptor. Any failure is only printed, and the ciphers are left unset.
	 */
	public void initCiphers(char[] pass) {
		// Salt (placeholder)
		byte[] salt = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

		// Iteration count
		int count = 20;

		// Create PBE parameter set
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

		PBEKeySpec pbeKeySpec = new PBEKeySpec(pass);
		SecretKeyFactory keyFac;
		try {
			keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);

			// Create encrypter/decrypter class
			encryptor = Cipher.getInstance("PBEWithMD5AndDES");
			decryptor = Cipher.getInstance("PBEWithMD5AndDES");

			// Initialize Ciphers with key and parameters
			encryptor.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
			decryptor.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public InputStream read() {
		return new CipherInputStream(baseHandle.read(), decryptor);
	}
}
