/*
 * Tests the encryption window end to end. Each test starts from a working folder with no
 * ProgramInfos, EncryptedProgramInfos or config.xml, and opens a fresh MainDialog on the event
 * thread. It then fills private fields through reflection, clicks buttons and checks the files
 * written or the text of the error dialog shown. The click helper closes any such dialog itself,
 * so a test reads at most one message per click.
 */
package encryption.pc;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/** Drives the real window, with the working folder as its file area. */
public class MainDialogTest {

	private static final Path INFOS = Paths.get("ProgramInfos");
	private static final Path ENCRYPTED = Paths.get("EncryptedProgramInfos");

	private MainDialog mDialog;

	@Before
	public void showWindow() throws Exception {
		// Deletes leftovers from earlier runs; sorting the walk in reverse puts entries before
		// their parent folders, so each folder is empty when it is deleted.
		for (Path path : new Path[] { INFOS, ENCRYPTED, Paths.get("config.xml") }) {
			if (Files.exists(path)) {
				try (Stream<Path> paths = Files.walk(path)) {
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		// Building and showing the window on the event dispatch thread, and waiting for it, lets
		// tests touch its fields as soon as setup returns.
		EventQueue.invokeAndWait(() -> {
			mDialog = new MainDialog();
			this.<JFrame>field("frame").setVisible(true);
		});
	}

	@After
	public void closeWindow() throws Exception {
		EventQueue.invokeAndWait(() -> this.<JFrame>field("frame").dispose());
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) {
		try {
			java.lang.reflect.Field field = MainDialog.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(mDialog);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the button and returns the message of the error dialog it shows, closed here, or null. */
	private Object click(String button) throws Exception {
		// invokeLater keeps this thread free if the click opens a modal dialog, and the empty
		// invokeAndWait returns only once the events queued before it have been dispatched.
		EventQueue.invokeLater(() -> this.<AbstractButton>field(button).doClick());
		EventQueue.invokeAndWait(() -> {});
		Object message = null;
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isVisible()) {
				// Takes the JOptionPane as the dialog's first content component and keeps its
				// message; if several dialogs are visible, the last one's message is returned.
				message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
				EventQueue.invokeAndWait(window::dispose);
			}
		}
		// Lets the click's handler finish after its dialog has been disposed.
		EventQueue.invokeAndWait(() -> {});
		return message;
	}

	private void type(String address, String pwd) throws Exception {
		EventQueue.invokeAndWait(() -> {
			this.<JTextField>field("adressField").setText(address);
			this.<JPasswordField>field("passwordField").setText(pwd);
		});
	}

	@Test
	public void showPasswordTogglesEchoChar() throws Exception {
		assertTrue(this.<JFrame>field("frame").isShowing());
		JPasswordField password = field("passwordField");
		// The first click clears the echo character so the text shows; the second restores '*'.
		assertNull(click("chckbxShowPassword"));
		assertEquals(0, password.getEchoChar());
		assertNull(click("chckbxShowPassword"));
		assertEquals('*', password.getEchoChar());
	}

	@Test
	public void encryptionWritesDesEncryptedFiles() throws Exception {
		Files.createDirectories(INFOS);
		Files.write(INFOS.resolve("a.txt"), "first program".getBytes());
		Files.write(INFOS.resolve("b.txt"), "second program info".getBytes());
		type("", "abcd1234");
		assertNull(click("btnEncryption"));
		Cipher cipher = Cipher.getInstance("DES");
		// Decrypts with a key from the same 8-character password; matching bytes show each file
		// was encrypted whole under its own name.
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("abcd1234".getBytes())));
		for (String name : new String[] { "a.txt", "b.txt" }) {
			assertArrayEquals(Files.readAllBytes(INFOS.resolve(name)),
					cipher.doFinal(Files.readAllBytes(ENCRYPTED.resolve(name))));
		}
	}

	@Test
	public void encryptionErrorsShowDialog() throws Exception {
		// Seven characters fail before any output folder is made; eight pass the key check but
		// then fail because ProgramInfos is absent.
		type("", "abcd123");
		assertEquals("The length of password must be 8 !", click("btnEncryption"));
		assertFalse(Files.exists(ENCRYPTED));
		type("", "abcd1234");
		assertEquals("File read/write failure", click("btnEncryption"));
	}

	@Test
	public void configurationWritesAddressAndPassword() throws Exception {
		// The password holds XML markup characters, which must come back unchanged after parsing.
		type("server.example:8080", "pass<&>1");
		assertNull(click("btnGenerateFiles"));
		Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("config.xml"));
		assertEquals("server.example:8080", config.getElementsByTagName("serverAddress").item(0).getTextContent());
		assertEquals("pass<&>1", config.getElementsByTagName("password").item(0).getTextContent());
	}
}
