package com.allenix.crypt.seed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import net.iharder.Base64;

import org.kisa.seed.SEED_KISA;

/**
 * KISA의 SEED 암호화 모듈을 보다 쉽게 사용하기 위한 클래스.<br>
 * KISA 제공 SEED 암호에 문자열 암호화 기능 추가한 클래스
 * 
 */
public class SeedWRapper
{

	/**
	 * 라운드 키의 길이
	 */
	public static final int ROUND_KEY_LENGTH = 32;

	/**
	 * SEED 알고리즘에서 사용하는 블럭 사이즈
	 */
	public static final int SEED_BLOCK_LENGTH = 16;

	/**
	 * 사용자 키 사이즈.
	 */
	public static final int USER_KEY_SIZE = 16;

	/**
	 * 파라미터로 넘어온 값을 바탕으로 사용자 키 파일을 작성해준다.
	 * @param keyFileName		키파일명
	 * @param keyValue			키값
	 * @return 키 파일, 작성하지 못하면 null
	 */
	public static File writeKeyFile( String keyFileName, byte[] keyValue )
	{
		if( keyValue.length != USER_KEY_SIZE )
		{
			System.out.println( "사용자 키 사이즈는 " + USER_KEY_SIZE + " bytes로 작성해야 함." );
			return null;
		}

		FileOutputStream fileWriter = null;
		File newKeyFile = null;

		try
		{
			newKeyFile = new File( keyFileName );
			fileWriter = new FileOutputStream( newKeyFile );

			fileWriter.write( keyValue );
			fileWriter.flush();
			System.out.println( "키파일[" + newKeyFile.getAbsolutePath() + "] 작성." );
		}
		catch( Exception e )
		{
			System.out.println( "키파일[" + newKeyFile.getAbsolutePath() + "] 작성 실패." );
			newKeyFile = null;
		}
		finally
		{
			try
			{
				fileWriter.close();
			}
			catch( Exception e )
			{
			}
		}

		return newKeyFile;
	}

	/**
	 * 키 파일에서 사용자 키를 구한다.
	 * 
	 * @param keyFileName   사용자 키가 있는 파일명
	 * @return 사용자 키
	 * @throws IllegalStateException 키 파일을 읽지 못했을 때 던져짐
	 */
	public static byte[] getKey( String keyFileName )
	{
		FileInputStream fileReader = null;
		File keyFile = null;
		byte[] keyValue = new byte[SEED_BLOCK_LENGTH];

		initBytes( keyValue );

		try
		{
			keyFile = new File( keyFileName );
			fileReader = new FileInputStream( keyFile );
			int curChar = 0;

			for( int i = 0; i < SEED_BLOCK_LENGTH; i++ )
			{
				curChar = fileReader.read();

				if( curChar == -1 )
				{
					break;
				}

				keyValue[i] = ( byte )curChar;
			}
		}
		catch( Exception e )
		{
			System.out.println( "키파일[" + keyFile.getAbsolutePath() + "] 읽기 실패." );
			throw new IllegalStateException( "키파일[" + keyFile.getAbsolutePath() + "] 읽기 실패.", e );
		}
		finally
		{
			try
			{
				fileReader.close();
			}
			catch( Exception e )
			{
			}
		}

		return keyValue;
	}

	/**
	 * 전달받은 문자열(plainText)을 SEED 암호화 알고리즘을 이용해서 암호화 작업을 수행하고, BASE64 인코딩까지 완료한다.
	 * @param plainText		암호화할 문자열
	 * @param keyFileName   사용자 키 파일명
	 * @return 암호화 작업이 적용된 문자열
	 * @throws Exception 암호화 도중 예외발생시 던져짐
	 */
	public static String encryptAndEncoding( String plainText, String keyFileName ) throws Exception
	{
		return encryptAndEncoding( plainText, getKey( keyFileName ) );
	}

	/**
	 * 전달받은 문자열(plainText)을 SEED 암호화 알고리즘을 이용해서 암호화 작업을 수행하고, BASE64 인코딩까지 완료한다.
	 * @param plainText		암호화할 문자열
	 * @param keyValue 사용자 키
	 * @return 암호화 작업이 적용된 문자열
	 * @throws Exception 암호화 도중 예외발생시 던져짐
	 */
	public static String encryptAndEncoding( String plainText, byte[] keyValue ) throws Exception
	{
		byte[] encryptedBytes = encrypt( plainText, keyValue );

		return Base64.encodeBytes( encryptedBytes );
	}

	/**
	 * 전달받은 문자열(plainText)을 SEED 암호화 알고리즘을 이용해서 암호화 작업한다.
	 * @param plainText		암호화할 문자열
	 * @param keyValue 사용자 키
	 * @return 암호화 작업이 적용된 바이트 배열
	 * @throws Exception 암호화 도중 예외발생시 던져짐
	 */
	public static byte[] encrypt( String plainText, byte[] keyValue ) throws Exception
	{
		byte[] paddedMsg = getPaddedBytes( plainText, SEED_BLOCK_LENGTH );
		byte[] encryptedMsg = new byte[paddedMsg.length];
		byte[] plainMsgBlock = new byte[SEED_BLOCK_LENGTH];
		byte[] encryptedBlock = new byte[SEED_BLOCK_LENGTH];
		int[] pdwRoundKey = new int[ROUND_KEY_LENGTH];
		SEED_KISA.SeedRoundKey( pdwRoundKey, keyValue );
		int numBlocks = paddedMsg.length / SEED_BLOCK_LENGTH;

		for( int i = 0; i < numBlocks; i++ )
		{

			System.arraycopy( paddedMsg, i * SEED_BLOCK_LENGTH, plainMsgBlock, 0, plainMsgBlock.length );
			SEED_KISA.SeedEncrypt( plainMsgBlock, pdwRoundKey, encryptedBlock );

			System.arraycopy( encryptedBlock, 0, encryptedMsg, i * SEED_BLOCK_LENGTH, encryptedBlock.length );
		}
		return encryptedMsg;
	}

	/**
	 * BASE64로 인코딩한 문자열을 디코딩하고 복호화작업을 통해 평문을 구해낸다.
	 * @param encryptedText	암호화된 문자열(BASE64 인코딩 처리가 된 문자열)
	 * @param keyFileName   사용자 키 파일명
	 * @return 복호화 작업이 적용된 문자열
	 * @throws Exception 복호화 작업 도중 예외발생시 던져짐
	 */
	public static String decodeAndDecrypt( String encryptedText, String keyFileName ) throws Exception
	{
		return decodeAndDecrypt( encryptedText, getKey( keyFileName ) );
	}

	/**
	 * BASE64로 인코딩한 문자열을 디코딩하고 복호화작업을 통해 평문을 구해낸다.
	 * @param encryptedText	암호화된 문자열(BASE64 인코딩 처리가 된 문자열)
	 * @param keyValue 사용자 키
	 * @return 복호화 작업이 적용된 문자열(끝의 0 패딩은 제거)
	 * @throws Exception 복호화 작업 도중 예외발생시 던져짐
	 */
	public static String decodeAndDecrypt( String encryptedText, byte[] keyValue ) throws Exception
	{
		byte[] encryptedMsg = Base64.decode( encryptedText );
		return new String( decrypt( encryptedMsg, keyValue ), StandardCharsets.UTF_8 ).replaceAll( "\0+$", "" );
	}

	/**
	 * 암호화된 바이트 배열을 복호화 작업을 통해 평문을 구해낸다.
	 * @param encryptedByte 암호화된 바이트 배열
	 * @param keyValue 사용자 키
	 * @return 복호화 작업이 적용된 바이트 배열
	 * @throws Exception 복호화 작업 도중 예외발생시 던져짐
	 */
	public static byte[] decrypt( byte[] encryptedByte, byte[] keyValue ) throws Exception
	{
		byte[] decryptedMsg = new byte[encryptedByte.length];
		byte[] decryptedBlock = new byte[SEED_BLOCK_LENGTH];
		byte[] encryptedBlock = new byte[SEED_BLOCK_LENGTH];
		int[] pdwRoundKey = new int[ROUND_KEY_LENGTH];
		SEED_KISA.SeedRoundKey( pdwRoundKey, keyValue );
		int numBlocks = encryptedByte.length / SEED_BLOCK_LENGTH;

		for( int i = 0; i < numBlocks; i++ )
		{

			System.arraycopy( encryptedByte, i * SEED_BLOCK_LENGTH, encryptedBlock, 0, encryptedBlock.length );
			SEED_KISA.SeedDecrypt( encryptedBlock, pdwRoundKey, decryptedBlock );

			System.arraycopy( decryptedBlock, 0, decryptedMsg, i * SEED_BLOCK_LENGTH, decryptedBlock.length );
		}
		return decryptedMsg;
	}

	/**
	 * 파라미터로 전달받은 배열을 0으로 초기화 시킨다.
	 * @param bytes	초기화할 배열
	 */
	public static void initArray( byte[] bytes )
	{
		for( int i = 0 ; i < bytes.length ; i++ )
		{
			bytes[i] = 0;
		}
	}

	/**
	 * 
	 * 전달받은 문자열(msg)을 바이트 배열로 변환하고 배열의 크기가 multiply로 나누어서 나머지가 있을경우
	 * 배수에 맞도록 패딩처리를 한 새로운 바이트 배열을 리턴한다.(단, 배열의 크기가
	 * multiply와 같으면 패딩처리를 하지 않는다.) 예를 들어 전달받은 문자열의 바이트 배열 크기가 15이고 2번째 파라미터
	 * multiply의 값이 16이면 16의 배수인 16으로 변환하고 마지막 부분은 0으로 패딩처리한 바이트 배열을 리턴한다.
	 * 
	 * @param msg       대상 문자열
	 * @param multiply  배수
	 * @return 패딩(Padding)이 적용된 바이트 배열
	 */
	public static byte[] getPaddedBytes( String msg, int multiply )
	{
		byte[] rawBytes = msg.getBytes( StandardCharsets.UTF_8 );
		byte[] newRawBytes = null;

		if( rawBytes.length % multiply > 0 )
		{
			newRawBytes = new byte[rawBytes.length / multiply * multiply + multiply];
		}
		else
		{
			newRawBytes = new byte[rawBytes.length];
		}

		initBytes( newRawBytes );
		System.arraycopy( rawBytes, 0, newRawBytes, 0, rawBytes.length );

		return newRawBytes;
	}

	
	

	/**
	 * 파라미터로 전달받은 배열을 0으로 초기화해준다.
	 * @param buffer
	 */
	public static void initBytes( byte[] buffer )
	{
		for( int i = 0; i < buffer.length; i++ )
		{
			buffer[i] = 0;
		}
	}

	/**
	 * 
	 * 파라미터의 배열을 문자열 리턴
	 * 
	 * @param toBeChanged   배열
	 * @return 해당 배열에 대한 16진수 문자열
	 */
	public static String toString( byte[] toBeChanged )
	{
		StringBuffer resultBuffer = new StringBuffer();

		for( int i = 0; i < toBeChanged.length; i++ )
		{
			resultBuffer.append( " " ).append( Integer.toHexString( 0xFF & toBeChanged[i] ) );
		}
		return resultBuffer.toString();
	}

	/* 테스트코드 */
	public static void main( String args[] ) throws Exception
	{
		String userKey = "KEY_PLACEHOLDER_";

		SeedWRapper.writeKeyFile( "key.key", userKey.getBytes() );

		String message = "1. JSDK 1.3이하 버젼 & JCE 1.2.1 글로벌 버전 JCE 1.2.1 버전은 http://java.sun.com 사이트에서 회원가입을 해야지 Down 받을수 있다. JCE는 미국에서 무기로 관주 되기 때문에 글로벌 버전은 미국, 케나다 버전과 다르다.";

		byte[] encrypted = encrypt( message, getKey( "key.key" ) );
		byte[] orgMessage = decrypt( encrypted, getKey( "key.key" ) );
		System.out.println( new String( orgMessage, StandardCharsets.UTF_8 ).trim() );

	}
}
