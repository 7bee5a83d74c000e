package obvatia.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes a text file of the client in its file encoding (UTF-8).
 */
public class FileEncodingWriter extends OutputStreamWriter {

	public FileEncodingWriter(String fileName, boolean append) throws FileNotFoundException {
		super(new FileOutputStream(fileName, append), StandardCharsets.UTF_8);
	}
}
