/*
 * KISA SEED 참조 클래스의 대체(stand-in) 클래스.
 * 실제 SEED 연산은 BouncyCastle의 SEEDEngine에 넘긴다.
 */
package org.kisa.seed;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * KISA SEED 클래스 대체. 라운드 키 배열의 앞 4개 int에 16 bytes 사용자 키를 담아두고,
 * 블럭마다 그 키로 SEEDEngine을 초기화해서 암호화/복호화한다.
 */
public class SEED_KISA
{

	/**
	 * 사용자 키를 라운드 키 배열에 담는다.
	 * @param pdwRoundKey	라운드 키 배열
	 * @param pbUserKey		16 bytes 사용자 키
	 */
	public static void SeedRoundKey( int[] pdwRoundKey, byte[] pbUserKey )
	{
		for( int i = 0; i < 4; i++ )
		{
			pdwRoundKey[i] = ( ( pbUserKey[i * 4] & 0xFF ) << 24 ) | ( ( pbUserKey[i * 4 + 1] & 0xFF ) << 16 )
					| ( ( pbUserKey[i * 4 + 2] & 0xFF ) << 8 ) | ( pbUserKey[i * 4 + 3] & 0xFF );
		}
	}

	/**
	 * 16 bytes 블럭 하나를 암호화한다.
	 * @param pbData		평문 블럭
	 * @param pdwRoundKey	SeedRoundKey로 채운 라운드 키
	 * @param outData		암호문 블럭
	 */
	public static void SeedEncrypt( byte[] pbData, int[] pdwRoundKey, byte[] outData )
	{
		processBlock( true, pbData, pdwRoundKey, outData );
	}

	/**
	 * 16 bytes 블럭 하나를 복호화한다.
	 * @param pbData		암호문 블럭
	 * @param pdwRoundKey	SeedRoundKey로 채운 라운드 키
	 * @param outData		평문 블럭
	 */
	public static void SeedDecrypt( byte[] pbData, int[] pdwRoundKey, byte[] outData )
	{
		processBlock( false, pbData, pdwRoundKey, outData );
	}

	/**
	 * 라운드 키에서 사용자 키를 되살려 SEEDEngine으로 블럭 하나를 처리한다.
	 */
	private static void processBlock( boolean forEncryption, byte[] in, int[] pdwRoundKey, byte[] out )
	{
		byte[] key = new byte[16];

		for( int i = 0; i < 16; i++ )
		{
			key[i] = ( byte )( pdwRoundKey[i / 4] >>> ( 24 - ( i % 4 ) * 8 ) );
		}

		SEEDEngine engine = new SEEDEngine();
		engine.init( forEncryption, new KeyParameter( key ) );
		engine.processBlock( in, 0, out, 0 );
	}
}
