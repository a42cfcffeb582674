/*
 * Builds a small Swing window that collects a server address and a password and hands them to a
 * ProgramInfoEncryptor. The constructor lays out the components first and then creates the
 * encryptor, which both button listeners use when clicked. The Encryption button accepts only an
 * eight-character password and passes it to encryptProgramInfos. The Configuration button passes
 * the password and address as typed to buildConfigFile. A checkbox toggles whether the password is
 * masked, and any failure from either call is printed and shown in an error dialog.
 */
package encryption.pc;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.xml.stream.XMLStreamException;

public class MainDialog {

	private JFrame frame;
	private JLabel lblPassword;
	private JButton btnEncryption;
	private JButton btnGenerateFiles;
	private JPasswordField passwordField;
	private JCheckBox chckbxShowPassword;
	private ProgramInfoEncryptor mEncryptor;
	private JTextField adressField;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Creates and shows the window on the event dispatch thread, where Swing components must
		// be built and used; an exception during construction is only printed, so no window
		// appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainDialog window = new MainDialog();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MainDialog() {
		initialize();
		// The encryptor is created after initialize, but the listeners read mEncryptor only when
		// clicked, which happens after the constructor returns.
		mEncryptor = new ProgramInfoEncryptor();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 392, 284);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout, each component is placed by the absolute bounds set on it below, so
		// resizing the 392 by 284 frame does not move anything.
		frame.getContentPane().setLayout(null);
		
		lblPassword = new JLabel("       Password:");
		lblPassword.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 14));
		lblPassword.setForeground(Color.BLACK);
		lblPassword.setBounds(50, 69, 102, 36);
		frame.getContentPane().add(lblPassword);
		
		btnGenerateFiles = new JButton("Configuration");
		btnGenerateFiles.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 16));
		btnGenerateFiles.setBounds(52, 189, 278, 42);
		frame.getContentPane().add(btnGenerateFiles);
		
		chckbxShowPassword = new JCheckBox("Show password");
		chckbxShowPassword.setBounds(162, 107, 131, 23);
		frame.getContentPane().add(chckbxShowPassword);
		
		passwordField = new JPasswordField();
		passwordField.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 14));
		passwordField.setBounds(162, 73, 168, 28);
		passwordField.setEchoChar('*');
		frame.getContentPane().add(passwordField);
		passwordField.setHorizontalAlignment(SwingConstants.CENTER);
		
		btnEncryption = new JButton("Encryption");
		btnEncryption.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 16));
		btnEncryption.setBounds(52, 137, 278, 42);
		frame.getContentPane().add(btnEncryption);
		
		adressField = new JTextField();
		adressField.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 14));
		adressField.setBounds(162, 35, 168, 28);
		frame.getContentPane().add(adressField);
		adressField.setColumns(10);
		adressField.setHorizontalAlignment(SwingConstants.CENTER);
		
		JLabel lblAdress = new JLabel("Server Address:");
		lblAdress.setForeground(Color.BLACK);
		lblAdress.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 14));
		lblAdress.setBounds(38, 31, 114, 36);
		frame.getContentPane().add(lblAdress);
		chckbxShowPassword.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if (chckbxShowPassword.getModel().isSelected()) {
					// An echo character of zero makes JPasswordField show the typed characters,
					// and clearing the box restores the '*' mask.
					passwordField.setEchoChar((char) 0);
				} else {
					passwordField.setEchoChar('*');
				}

			}

		});
		btnEncryption.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
		    	// For example, "abc12345" has length 8 and goes on to encryption, while "abc1234"
		    	// shows the length error and nothing is encrypted.
		    	String pwd  = new String(passwordField.getPassword());
		    	if (pwd.length() != 8) {
		    		showErrorMessage("The length of password must be 8 !");
		    	} else {
		    		try {
						mEncryptor.encryptProgramInfos(pwd);
					} catch (IOException e) {
						e.printStackTrace();
						showErrorMessage("File read/write failure");
					}
		    	}
		    }
		});
		btnGenerateFiles.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// No length rule applies here, and an empty address field is passed on as an
					// empty string.
					mEncryptor.buildConfigFile(new String(passwordField.getPassword()),adressField.getText());
				} catch (XMLStreamException e1) {
					e1.printStackTrace();
					showErrorMessage("File read/write failure");
				} catch (IOException e1) {
					e1.printStackTrace();
					showErrorMessage("File read/write failure");
				}
			}
		});
	}
	
	private void showErrorMessage(String msg) {
		// With a null parent, the modal dialog is not tied to the main frame, and the listener
		// that called it waits until it is dismissed.
		JOptionPane.showMessageDialog(null,msg,"Error",JOptionPane.ERROR_MESSAGE);
	}
}
