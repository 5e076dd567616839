// Stand-in for the Woosim Bluetooth printer / card reader SDK (com.woosim.bt, vendor jar, not
// served by any registry). There is no device here: the connection fails (-2) and nothing is
// printed or read.
package com.woosim.bt;

import android.os.Handler;

public class WoosimPrinter
{
	private static final int ERR_CONNECT = -2;

	public WoosimPrinter()
	{
	}

	/** Card reads would arrive on this handler; with no device none do. */
	public void setHandle(Handler handler)
	{
	}

	/** Connects to the printer at the Bluetooth address: 1 when connected, a negative code when not. */
	public int BTConnection(String address, boolean secure)
	{
		return ERR_CONNECT;
	}

	public int controlCommand(byte[] command, int length)
	{
		return ERR_CONNECT;
	}

	public void saveSpool(String charset, String text, int option, boolean bold)
	{
	}

	public void printBitmap(byte[] image, int length)
	{
	}

	public void printSpool(boolean clear)
	{
	}

	public void closeConnection()
	{
	}
}
