// Stand-in for the KSNET card-approval library (ksnetlib.android, vendor jar, not served by any
// registry). No approval network is reached: every approval or cancel request is answered as
// declined (Status "X"). Only a test may switch it to approve, with setApproveForTest(true).
package ksnetlib.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class KSNetMain
{
	private static boolean s_bApprove = false;

	private String m_strErrorMessage = "";

	/** For tests only: true makes every request answer approved, false (the default) declined. */
	public static void setApproveForTest(boolean bApprove)
	{
		s_bApprove = bApprove;
	}

	public KSNetMain()
	{
	}

	public String getErrorMessage()
	{
		return m_strErrorMessage;
	}

	/**
	 * Packs the bitmap into one bit a pixel, rows of (width + 7) / 8 bytes, the high bit first, a
	 * set bit for a dark pixel (luminance below the threshold; -1 means 128).
	 */
	public byte[] bitmapTo1BitBitmap(Bitmap bitmap, int threshold)
	{
		if( bitmap == null )
		{
			m_strErrorMessage = "서명 이미지가 없습니다.";
			return null;
		}
		if( threshold < 0 )
			threshold = 128;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int nRowBytes = (w + 7) / 8;
		byte[] out = new byte[nRowBytes * h];
		for( int y = 0; y < h; y++ )
		{
			for( int x = 0; x < w; x++ )
			{
				int c = bitmap.getPixel(x, y);
				int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				boolean bDark = Color.alpha(c) >= 128 && lum < threshold;
				if( bDark )
					out[y * nRowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		return out;
	}

	/** Sign data for the request (Base64 of the packed image here); null when there is none. */
	public String encryptSign(byte[] image)
	{
		if( image == null )
		{
			m_strErrorMessage = "서명 데이터가 없습니다.";
			return null;
		}
		return Base64.encodeToString(image, Base64.NO_WRAP);
	}

	/** Sends an approval or cancel request; the answer's keys are those the approval network returns. */
	public Hashtable requestApproval(String ipaddr, int port, String Classification, String Dpt_Id,
			String Enterprise_Info, String Full_Text_Num, String Pos_Entry_Mode, String Track_II, String Gubun,
			String Total_amt, String Service_Money, String Tax, String Amount, String WKI, String Password,
			String Auth_Num, String Auth_data, String User_Info, String Franchise_ID, String Franchise_Field,
			String Reserved, String KSNET_Reserved, String Dongle_Gubun, String Medium, String Communication_Man,
			String CreditCard_Gubun, String IC_flag, String EMV_data, String SignData)
	{
		// Only Classification is read from the arguments; ipaddr, port, the card data, the amounts
		// and SignData are all ignored, so the same answer comes back whatever the request holds.
		Hashtable<String, String> hash = new Hashtable<String, String>();
		String strNow = new SimpleDateFormat("yyMMddHHmm").format(new Date());
		hash.put("Authdate", strNow);
		hash.put("CardName", "");
		hash.put("CompName", "");
		hash.put("Cardtype", "");
		if( s_bApprove )
		{
			hash.put("Status", "O");
			hash.put("Classification", "JB");
			// The approval number comes from the clock rather than from an approval network:
			// milliseconds modulo 100000000, zero-padded to eight digits, so a clock ending in
			// 00000042 gives "00000042".
			hash.put("AuthNum", String.format("%08d", System.currentTimeMillis() % 100000000L));
			hash.put("UniqNum", strNow + "01");
			hash.put("Message1", "정상승인");
			hash.put("Message2", "");
			m_strErrorMessage = "";
		}
		else
		{
			hash.put("Status", "X");
			hash.put("Classification", Classification == null ? "" : Classification);
			hash.put("AuthNum", "");
			hash.put("UniqNum", "");
			hash.put("Message1", "승인거절");
			hash.put("Message2", "(승인망 연결 없음)");
			m_strErrorMessage = "승인거절(승인망 연결 없음)";
		}
		return hash;
	}
}
