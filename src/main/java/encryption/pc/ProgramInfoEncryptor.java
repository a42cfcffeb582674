/*
 * Encrypts each regular file found directly inside ProgramInfos with a DES key built from a
 * password, writing the result under the same name into EncryptedProgramInfos. It also writes
 * config.xml holding a server address and that password. The two methods share only fixed relative
 * paths, which resolve against the working directory.
 */
package encryption.pc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ProgramInfoEncryptor {

	private static final Path PROGRAM_INFOS = Paths.get("ProgramInfos");
	private static final Path ENCRYPTED_PROGRAM_INFOS = Paths.get("EncryptedProgramInfos");
	private static final Path CONFIG_FILE = Paths.get("config.xml");

	/**
	 * Encrypt every file of ProgramInfos with DES, keyed by the password, into EncryptedProgramInfos.
	 */
	public void encryptProgramInfos(String pwd) throws IOException {
		// Security failures, such as DESKeySpec rejecting a password of fewer than 8 bytes, are
		// rethrown as IOException so callers handle one checked type.
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(pwd.getBytes())));
			// The source folder is opened before the output folder is made, so a missing
			// ProgramInfos throws before EncryptedProgramInfos is created.
			try (DirectoryStream<Path> files = Files.newDirectoryStream(PROGRAM_INFOS)) {
				Files.createDirectories(ENCRYPTED_PROGRAM_INFOS);
				for (Path file : files) {
					if (Files.isRegularFile(file)) {
						// doFinal resets the cipher after each file, so one cipher serves every
						// file; an existing output file is overwritten.
						Files.write(ENCRYPTED_PROGRAM_INFOS.resolve(file.getFileName()),
								cipher.doFinal(Files.readAllBytes(file)));
					}
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Write config.xml holding the server address and the password.
	 */
	public void buildConfigFile(String pwd, String address) throws XMLStreamException, IOException {
		try (OutputStream out = Files.newOutputStream(CONFIG_FILE)) {
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("config");
			writer.writeStartElement("serverAddress");
			writer.writeCharacters(address);
			writer.writeEndElement();
			writer.writeStartElement("password");
			writer.writeCharacters(pwd);
			writer.writeEndElement();
			writer.writeEndElement();
			writer.writeEndDocument();
			// Closing the writer flushes it but leaves out open; the try block closes out
			// afterwards.
			writer.close();
		}
	}
}
