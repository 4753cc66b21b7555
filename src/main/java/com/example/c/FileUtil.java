package com.example.c;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Files of a product under the external storage, e.g. the feedback history CHATDATA.txt. */
@SuppressWarnings("deprecation")
public final class FileUtil
{
	private FileUtil()
	{
	}

	/** The product's folder on the external storage, ending with a slash. */
	public static String buildDirPath(String productName)
	{
		// productName is inserted as given, and the result always ends with a separator.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + productName + File.separator;
	}

	/** Writes content to dir/name, making the folder; false on failure. */
	public static boolean writeFile(String content, String dirPath, String fileName)
	{
		File dir = new File(dirPath);
		// The result of mkdirs is ignored. If the folder is missing, opening the file fails and
		// false is returned.
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, fileName)))
		{
			// Replaces any earlier content of the file, written as UTF-8.
			out.write(content.getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** The content of dir/name, or null when it can't be read. */
	public static String readFile(String dirPath, String fileName)
	{
		File file = new File(dirPath, fileName);
		try (InputStream in = new FileInputStream(file))
		{
			// The buffer is sized from the file's length at open time. The loop stops early at the
			// end of the stream, and only the bytes read are decoded.
			byte[] bytes = new byte[(int) file.length()];
			int n = 0;
			while (n < bytes.length)
			{
				int r = in.read(bytes, n, bytes.length - n);
				if (r < 0)
				{
					break;
				}
				n += r;
			}
			return new String(bytes, 0, n, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
