package pm.tap.sdk.libraries.parse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

	public static boolean unzip(InputStream is, String exportPath) {
		boolean isUnZipped = runUnzip(is, exportPath);
		return isUnZipped;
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
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				String filename = ze.getName();

				// Skip entries that would be written outside the export folder
				if (("/" + filename + "/").contains("/../")) {
					zipStream.closeEntry();
					continue;
				}

				fout = new FileOutputStream(exportPath + filename);

				while (true) {
					int count = zipStream.read(buffer);
					if (count == -1) {
						break;
					}
					baos.write(buffer, 0, count);
					byte[] bytes = baos.toByteArray();
					fout.write(bytes);
					baos.reset();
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
