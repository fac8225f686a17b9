/*
 * JUnit tests for the SeedWRapper helpers: key files written and read back, SEED encryption with
 * fixed expected blocks, round trips through the text encoding, zero padding up to the block size,
 * hex printing, and the text main prints. Each test calls the static helpers directly, and key
 * files live in a per-test temporary folder.
 */
package com.allenix.crypt.seed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeedWRapperTest
{
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so key files never carry
	 * over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String MESSAGE = "SEED 암호화 테스트: 여러 블럭에 걸친 한글 문장입니다. 0123456789";

	private static byte[] bytes( int... values )
	{
		byte[] result = new byte[values.length];
		for( int i = 0; i < values.length; i++ )
		{
			// The cast keeps the low 8 bits, so tests can write unsigned values such as 0xAB and
			// get the signed byte -85.
			result[i] = ( byte )values[i];
		}
		return result;
	}

	private static byte[] counting()
	{
		return bytes( 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 );
	}

	@Test
	public void mainPrintsMessageBack() throws Exception
	{
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush makes everything main prints reach the buffer. UTF-8 here must match the
		// decoding below for the Korean text to compare.
		System.setOut( new PrintStream( captured, true, "UTF-8" ) );
		try
		{
			SeedWRapper.main( new String[0] );
		}
		finally
		{
			// Restored in finally so later tests print normally even if main throws.
			System.setOut( original );
		}
		assertTrue( captured.toString( "UTF-8" ).contains( "1. JSDK 1.3이하 버젼 & JCE 1.2.1 글로벌 버전 JCE 1.2.1 버전은 http://java.sun.com 사이트에서 회원가입을 해야지 Down 받을수 있다. JCE는 미국에서 무기로 관주 되기 때문에 글로벌 버전은 미국, 케나다 버전과 다르다.\n" ) );
	}

	@Test
	public void keyFileRoundTripAndWrongLengthRefused() throws Exception
	{
		String name = new File( tmp.getRoot(), "a.key" ).getPath();
		assertTrue( SeedWRapper.writeKeyFile( name, counting() ).exists() );
		assertArrayEquals( counting(), SeedWRapper.getKey( name ) );

		String wrong = new File( tmp.getRoot(), "b.key" ).getPath();
		// A 15-byte key is refused: the method returns null and creates no file.
		assertNull( SeedWRapper.writeKeyFile( wrong, new byte[15] ) );
		assertFalse( new File( wrong ).exists() );
	}

	@Test
	public void getKeyFillsShortFileWithZerosAndRefusesMissingFile() throws Exception
	{
		File shortFile = tmp.newFile( "short.key" );
		FileOutputStream out = new FileOutputStream( shortFile );
		out.write( bytes( 7, 8, 9 ) );
		out.close();
		// Three bytes in the file give a 16-byte key whose last 13 bytes are zero.
		assertArrayEquals( bytes( 7, 8, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 ), SeedWRapper.getKey( shortFile.getPath() ) );
		try
		{
			SeedWRapper.getKey( new File( tmp.getRoot(), "none.key" ).getPath() );
			fail( "없는 키 파일에서 키를 돌려줌" );
		}
		catch( IllegalStateException expected )
		{
		}
	}

	@Test
	public void encodedTextComesBackWithKeyBytesAndKeyFile() throws Exception
	{
		String encoded = SeedWRapper.encryptAndEncoding( MESSAGE, counting() );
		// The encoded output must not show the plain text.
		assertFalse( encoded.contains( "SEED" ) );
		assertEquals( MESSAGE, SeedWRapper.decodeAndDecrypt( encoded, counting() ) );

		String name = new File( tmp.getRoot(), "c.key" ).getPath();
		SeedWRapper.writeKeyFile( name, counting() );
		// Encryption is deterministic, so reading the same key from a file must give the identical
		// encoded text.
		assertEquals( encoded, SeedWRapper.encryptAndEncoding( MESSAGE, name ) );
		assertEquals( MESSAGE, SeedWRapper.decodeAndDecrypt( encoded, name ) );
	}

	@Test
	public void rfc4269KnownAnswers() throws Exception
	{
		// ISO-8859-1 maps each char 0..15 to one byte, so the string is exactly one 16-byte block.
		String counted = new String( counting(), "ISO-8859-1" );
		assertArrayEquals( bytes( 0x5E, 0xBA, 0xC6, 0xE0, 0x05, 0x4E, 0x16, 0x68, 0x19, 0xAF, 0xF1, 0xCC, 0x6D, 0x34, 0x6C, 0xDB ),
				SeedWRapper.encrypt( counted, new byte[16] ) );

		byte[] cipher = bytes( 0xC1, 0x1F, 0x22, 0xF2, 0x01, 0x40, 0x50, 0x50, 0x84, 0x48, 0x35, 0x97, 0xE4, 0x37, 0x0F, 0x43 );
		assertArrayEquals( cipher, SeedWRapper.encrypt( new String( new byte[16] ), counting() ) );
		assertArrayEquals( new byte[16], SeedWRapper.decrypt( cipher, counting() ) );
	}

	@Test
	public void paddedBytesRoundUpToMultiple()
	{
		// Fifteen chars get one zero byte, sixteen stay at 16, and seventeen grow to 32 with zeros
		// after index 16.
		assertArrayEquals( bytes( 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 0 ),
				SeedWRapper.getPaddedBytes( "aaaaaaaaaaaaaaa", 16 ) );
		assertEquals( 16, SeedWRapper.getPaddedBytes( "aaaaaaaaaaaaaaaa", 16 ).length );
		byte[] padded = SeedWRapper.getPaddedBytes( "aaaaaaaaaaaaaaaaa", 16 );
		assertEquals( 32, padded.length );
		assertEquals( 'a', padded[16] );
		assertArrayEquals( new byte[15], java.util.Arrays.copyOfRange( padded, 17, 32 ) );
	}

	@Test
	public void toStringGivesHexWithSpaces()
	{
		// Each byte is written as lowercase hex with no leading zero, after a space: 0x0f gives "
		// f", 0xab gives " ab", 0 gives " 0".
		assertEquals( " f ab 0", SeedWRapper.toString( bytes( 0x0f, 0xab, 0 ) ) );
	}
}
