/*
 * Extracts a zip stream into a folder, writing each entry to the export path plus its entry name,
 * and returns whether the whole stream was read without an IOException. It also creates the folder
 * and a ".Nomedia" directory named from the same path.
 */
package pm.tap.sdk.libraries.parse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

	public static boolean unzip(InputStream is, String exportPath) {
		return runUnzip(is, exportPath);
	}

	private static boolean runUnzip(InputStream is, String exportPath) {
		File export = new File(exportPath);
		if (!export.exists()) {
			export.mkdirs();
		}

		File noMedia = new File(exportPath + ".Nomedia");
		if (!noMedia.exists()) {
			noMedia.mkdirs();
		}

		ZipInputStream zipStream = null;
		FileOutputStream fout = null;
		try {
			zipStream = new ZipInputStream(new BufferedInputStream(is));

			ZipEntry ze;
			while ((ze = zipStream.getNextEntry()) != null) {
				byte[] buffer = new byte[1024];
				String filename = ze.getName();

				// Skip entries that would be written outside the export folder
				if (("/" + filename + "/").contains("/../")) {
					zipStream.closeEntry();
					continue;
				}

				// Names are joined without a separator, so exportPath must end with one; an entry
				// inside a subfolder needs that folder to exist, or this throws and unzip returns
				// false.
				fout = new FileOutputStream(exportPath + filename);

				// Copies the entry in 1 KB chunks until read returns -1 at the end of the entry.
				while (true) {
					int count = zipStream.read(buffer);
					if (count == -1) {
						break;
					}
					fout.write(buffer, 0, count);
				}

				fout.close();
				zipStream.closeEntry();
			}

			zipStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the zip stream closes the stream it reads, the one passed in.
			try {
				if (fout != null) fout.close();
				if (zipStream != null) zipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
