/*
 * Scans a pack stream entry by entry and copies the first entry whose name matches into a file.
 */
package com.welberex.pack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a pack of entries: a writeUTF name, a big-endian int length, then that many bytes.
 */
public class ResFileReader
{
	private DataInputStream mStream;

	public ResFileReader(InputStream stream)
	{
		mStream = new DataInputStream(stream);
	}

	/**
	 * Reads forward from wherever the stream stands and never rewinds, so a second call continues
	 * after the last entry read. A name that never appears runs into the end of the stream and
	 * returns false. Any read or write error also returns false.
	 */
	public boolean ExtructResource(String resId, File outFile)
	{
		try
		{
			while (true)
			{
				String name = mStream.readUTF();
				// Each entry is read whole before outFile is created, so a truncated pack writes
				// nothing.
				byte[] data = new byte[mStream.readInt()];
				mStream.readFully(data);
				if (name.equals(resId))
				{
					FileOutputStream out = new FileOutputStream(outFile);
					try
					{
						out.write(data);
					}
					finally
					{
						out.close();
					}
					return true;
				}
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void Close()
	{
		try
		{
			mStream.close();
		}
		catch (IOException e)
		{
		}
	}
}
