/*
 * Runs one remote-screen session over an RFB-style TCP connection. connect opens the socket. login
 * or connectWithoutCredentials then does the version handshake, sends an RC4 session key wrapped
 * with the server's RSA key, and runs the MD5 challenge login when the server asks for it.
 * startSession then starts a thread in run, which reads the server init, announces encodings and
 * pixel format, and loops over server messages: framebuffer rectangles decoded into the
 * ScreenBuffer, user lists, chat and occupancy notices, and typed messages. Swing threads call the
 * send methods at the same time. These share one writer and RC4 stream ciphers, so encryption
 * order must match the order the bytes are written.
 */
package alvodor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import alvodor.channel.ChannelMultiplexer;
import alvodor.channel.ChannelPacket;
import alvodor.channel.RsaKeyCipher;

public final class RfbConnection implements Runnable {

	public String host;
	private int port;
	int serverPort;
	/**
	 * Set after a successful login from the next int the server sends, with its byte order swapped
	 * through SysUtil.swapInt.
	 */
	public int authFlags;

	Socket socket;

	private BufferedStreamReader reader;
	private DataOutputStream writer;
	private ControlToolbar infoPanel;
	private ImagePanel screenPanel;
	DefaultListModel userList;
	Document chatDocument;
	String statusText;
	String overlayText;
	/**
	 * Reusable receive buffer shared by frame rectangles, type-13 server info, user names and
	 * type-214 payloads; it only ever grows, and bufferLength tracks its size.
	 */
	private byte[] buffer;
	private int bufferLength;
	int localUserId;
	public int frameWidth;
	public int frameHeight;
	/**
	 * Width and height the frame is currently drawn at, set by paintScreen; the pointer methods
	 * divide by them to map panel coordinates back to frame pixels.
	 */
	private double scaleX;
	private double scaleY;
	private int refreshRate;
	private int rectX;
	private int refreshSeconds = 2;
	private boolean autoRefresh = false;
	private AbstractAction refreshAction;
	private Timer refreshTimer = null;
	public Timer keepAliveTimer = null;
	private Timer idleTimer = null;
	public boolean connected = false;
	private int bytesPerPixel;
	public FrameDecoder frameDecoder;
	boolean kvmActive;
	boolean kmActive;
	boolean ready;
	List users;
	int updateCount;
	private JFrame ownerFrame = null;
	ScreenBuffer screenBuffer;
	private Settings settings;
	private boolean supportsAuth = true;
	private boolean fullUpdateRequested = false;
	/**
	 * Set by the reader thread while a frame update is being parsed; sendUpdateAck polls it from
	 * other threads, hence volatile.
	 */
	private volatile boolean inFrameUpdate = false;
	String occupiedKvmText = "Local occupied KM";
	String occupiedKmText = "Local occupied KVM";
	/**
	 * Parallel to pendingTypes: entry i of each vector forms one queued setting for queueSetting.
	 */
	private Vector pendingValues;
	private Vector pendingTypes;
	private long batchStartMillis = 0;
	private boolean suppressUpdates = false;
	public static String serverName = null;
	private int rectangleCount;
	private int rectY;
	private int rectWidth;
	private int rectHeight;
	private int rectEncoding;
	private Rectangle dirtyRect = new Rectangle(0, 0, 0, 0);
	/**
	 * Scratch buffer for the 6-byte pointer messages; shared across calls, so the synchronized
	 * sending methods guard it.
	 */
	private byte[] inputBuffer = new byte[72];
	private int inputLength;
	private int buttonState = 0;
	/**
	 * Static, so the button chord check in sendPointerEvent sees the previous press even across
	 * instances.
	 */
	private static int lastButtonState = 0;
	String username;
	public String password;
	private Cipher sendCipher;
	private Cipher receiveCipher;
	private Cipher imageCipher;
	/**
	 * Left and top margin of the centred frame inside the panel, computed in paintScreen and
	 * subtracted from mouse coordinates before they are sent.
	 */
	public int offsetX = 0;
	public int offsetY = 0;
	/**
	 * Bits 16 to 31 of the login result; bit 128 must be set to get access, bit 2 selects full
	 * control over view-only in the mode label, and bit 256 is toggled by server messages.
	 */
	public int serverFlags = 0;

	/**
	 * Set by disconnect so that, when the reader loop ends because of a close we asked for, run
	 * does not report a lost connection.
	 */
	private boolean closing;
	public boolean fitToWindow;
	public ChannelMultiplexer channel = null;
	private boolean kvmOccupiedByOther = false;

	/**
	 * Sends value as a one-byte typed message of type 4 through sendEncryptedData; any failure is
	 * handed to SysUtil.reserved instead of being thrown.
	 */
	public final void sendByte(int value) {
		try {
			byte[] msg = new byte[1];
			msg[0] = (byte) value;
			this.sendEncryptedData(4, msg, 0, 1, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}
	}

	public final void setSuppressUpdates(boolean value) {
		this.suppressUpdates = value;
	}

	/**
	 * Only sets defaults; no socket exists until connect. localUserId stays -1 until authenticate
	 * reads the real id from the server.
	 */
	public RfbConnection(Settings cfg) {
		this.settings = cfg;
		this.users = new ArrayList();
		this.updateCount = 0;
		this.bytesPerPixel = 3;
		this.kvmActive = false;
		this.kmActive = false;
		this.ready = true;
		this.frameWidth = 0;
		this.frameHeight = 0;
		this.buffer = null;
		this.bufferLength = 0;
		this.localUserId = -1;
		this.frameDecoder = new FrameDecoder();
		this.statusText = "";
		this.overlayText = "";
		this.username = "";
		this.password = "";
		this.fitToWindow = false;
		this.screenBuffer = new ScreenBuffer();
		this.fullUpdateRequested = false;
		this.inFrameUpdate = false;
		this.pendingValues = new Vector();
		this.pendingTypes = new Vector();
	}

	/**
	 * Prepares the object for a new session: it clears session flags and the static serverName,
	 * points the screen buffer at the global settings, and reapplies the refresh timer through
	 * applySettings.
	 */
	final void reset() {
		this.closing = false;
		this.kvmActive = false;
		this.kmActive = false;
		this.ready = true;
		this.frameWidth = 0;
		this.frameHeight = 0;
		this.statusText = "";
		this.overlayText = "";
		this.fitToWindow = false;
		serverName = null;
		this.screenBuffer.setSource(ClientFrame.settings);
		this.applySettings();
		this.fullUpdateRequested = false;
		this.inFrameUpdate = false;
		this.pendingTypes.clear();
		this.pendingValues.clear();
		this.batchStartMillis = 0;
		this.suppressUpdates = false;
	}

	/**
	 * Copies grayscale and auto-refresh options from settings. The timer delay is refreshSeconds
	 * times 1000 ms, so 2 gives 2000. Until run has created refreshAction no timer can be built,
	 * and a disabled refresh drops the timer entirely.
	 */
	final void applySettings() {
		this.frameDecoder.skipCb = this.settings.isGrayScale();
		this.autoRefresh = this.settings.isEnableRefresh();
		this.refreshSeconds = this.settings.getRefreshTimeInterval();
		if (this.autoRefresh) {
			if (this.refreshTimer != null) {
				this.refreshTimer.setDelay(1000 * this.refreshSeconds);
			} else if (this.refreshAction != null) {
				this.refreshTimer = new Timer(1000 * this.refreshSeconds, this.refreshAction);
			}

			if (this.refreshTimer != null) {
				this.refreshTimer.restart();
			}
		} else {
			if (this.refreshTimer != null) {
				this.refreshTimer.stop();
			}

			this.refreshTimer = null;
		}

	}

	/**
	 * Only sets a flag: the reader loop sends the next framebuffer request as non-incremental and
	 * then clears it.
	 */
	public final void requestFullUpdate() {
		this.fullUpdateRequested = true;
	}

	/**
	 * Must follow a successful connect and login, because run starts by reading the server init
	 * from the same stream. The UI models stored here are used by the reader thread.
	 */
	public final void startSession(ImagePanel imagePanel, ControlToolbar toolbar, DefaultListModel list, Document doc) {
		this.screenPanel = imagePanel;
		this.infoPanel = toolbar;
		this.userList = list;
		this.chatDocument = doc;
		new Thread(this).start();
	}

	/**
	 * Reads the server's 12-byte version string and builds the client string "RFB 009.123\n". The
	 * first 7 bytes ("RFB 009") must match or the handshake fails. The three bytes after the dot
	 * decide supportsAuth. The client always echoes its own string.
	 */
	private void handshakeVersion() {
		try {
			byte[] challenge = new byte[12];
			this.reader.readFully(challenge);
			StringBuffer buffer = new StringBuffer();
			Formatter formatter = new Formatter(buffer);
			formatter.format("RFB %03d.%03d\n", 9, 123);
			if (!SysUtil.regionMatches(challenge, 0, buffer.toString().getBytes(), 0, 7)) {
				throw new Exception("");
			}

			if (SysUtil.regionMatches(challenge, 8, buffer.toString().getBytes(), 8, 3)) {
				this.supportsAuth = true;
			} else {
				this.supportsAuth = false;
			}

			this.writeRaw(buffer.toString().getBytes());
		} catch (Throwable thrown) {
			// sneakyThrow lets the checked exceptions of the handshake escape this non-throwing
			// method unchanged.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds a 64-byte message: the first byte is -52, bytes 2-3 hold the text length, and the
	 * text starts at byte 4. Bytes 1 onward are RC4-encrypted in place, leaving the type byte in
	 * clear. Text longer than 60 bytes does not fit and makes arraycopy throw.
	 */
	final void sendText(String text) throws IOException, ShortBufferException {
		byte[] msg = new byte[64];
		byte[] bytes = text.getBytes();
		int length = bytes.length;
		System.arraycopy(bytes, 0, msg, 4, length);
		msg[0] = -52;
		msg[1] = 0;
		SysUtil.writeShortBE(msg, 2, length);
		this.sendCipher.update(msg, 1, length + 3, msg, 1);
		this.password = text;
		this.writeBytes(msg, 0, length + 4);
	}

	/**
	 * Sends the single byte 16 that run writes before reading the server init.
	 */
	private synchronized void sendSecurityType() throws IOException {
		this.writer.write(16);
	}

	/**
	 * Loops until a final answer. Each round reads a fresh 16-byte challenge, optionally prompts
	 * for credentials, and sends the user name, the RC4-encrypted password and an MD5 digest.
	 * Status 0 completes the login. Statuses 1, 3 and 4 retry unless standalone. Status 2 and
	 * unknown statuses disconnect.
	 */
	private boolean authenticate() throws IOException, InvalidKeyException {
		byte[] challenge = new byte[16];

		while (true) {
			this.reader.readFully(challenge);
			// Outside standalone mode a dialog supplies the credentials; in standalone mode the
			// values set by login are used.
			if (!ClientFrame.standalone) {
				LoginDialog loginDialog = new LoginDialog(null);
				loginDialog.setVisible(true);
				if (loginDialog.cancelled) {
					return false;
				}

				this.username = loginDialog.username;
				this.password = loginDialog.password;
			}

			byte[] userBytes = this.username.getBytes();
			byte[] passBytes = this.password.getBytes();
			byte[] challenge1 = challenge;
			byte[] challenge2 = passBytes;
			int offset = 0;
			byte[] challenge3 = challenge;

			int result;
			try {
				// the challenge is replaced in place by MD5(0, password, challenge)
				MessageDigest instance = MessageDigest.getInstance("MD5");
				instance.update((byte) 0);
				instance.update(challenge2);
				instance.update(challenge1);
				instance.digest(challenge3, 0, 16);
			} catch (Exception e) {
				SysUtil.reserved();
			}

			// Both length fields go out unencrypted, and only the password bytes pass through
			// sendCipher. The digest above was computed before that in-place encryption, so the
			// two steps cannot swap.
			this.writer.writeShort(userBytes.length);
			this.writeRaw(userBytes);
			this.writer.writeShort(passBytes.length);

			try {
				this.sendCipher.update(passBytes, 0, passBytes.length, passBytes, 0);
				this.writeRaw(passBytes);
				this.writeRaw(challenge);
				// The low byte of the reply is the status. On success bits 8-15 hold the local
				// user id and bits 16-31 the server flags; for example 0x00800300 gives status 0,
				// user 3 and flags 0x80.
				switch ((result = this.reader.readInt()) & 255) {
					case 0:
						this.localUserId = result >>> 8 & 255;
						ClientFrame.settings.setPassword(this.password);
						this.serverFlags = result >> 16 & '\uffff';
						if ((this.serverFlags & 128) == 0) {
							this.disconnect();
							SysUtil.showMessage(null, "Access is denied. You might not have permission to use this system.", "Message", JOptionPane.INFORMATION_MESSAGE);
							return false;
						}

						this.authFlags = this.reader.readInt();
						this.authFlags = SysUtil.swapInt(this.authFlags);
						// Reads a 16-byte key that arrives encrypted under the session stream,
						// decrypts it, and initialises imageCipher in decrypt mode so that frame
						// payloads can be decrypted later.
						byte[] key = new byte[16];
						this.reader.readFully(key);
						this.receiveCipher.update(key, 0, 16, key, 0);
						SecretKeySpec keySpec = new SecretKeySpec(key, "RC4");
						this.imageCipher.init(2, keySpec);
						return true;
					case 1:
					case 3:
						SysUtil.showMessage(null, "Login Fail. Please try again.", "Message", JOptionPane.INFORMATION_MESSAGE);
						if (ClientFrame.standalone) {
							return false;
						}
						continue;
					case 2:
						System.out.println("Authentication failed too many");
						this.disconnect();
						return false;
					case 4:
						SysUtil.showMessage(null, "Authentication is being controlled by the CC2000 server. \nYou must log in through the CC2000.", "Message", JOptionPane.INFORMATION_MESSAGE);
						if (ClientFrame.standalone) {
							return false;
						}
						continue;
					default:
						this.disconnect();
						break;
				}
				return false;
			} catch (ShortBufferException e) {
				SysUtil.reserved();
			}
		}
	}

	/**
	 * Sends the current quality and tolerance, then the colour-depth setting, then a
	 * non-incremental request for the whole frame, so the next update repaints everything.
	 */
	public final synchronized void refreshScreen() {
		try {
			sendLockState(this.settings.getVideoQuality(), this.settings.getVideoTolerance());
			sendKeyFlag(this.settings.isColorDepthEnable(), this.settings.getColorDepthValue());
			this.sendFramebufferRequest(0, 0, this.frameWidth, this.frameHeight, false);
		} catch (IOException e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Writes an RFB FramebufferUpdateRequest in clear text. The message carries position 0,0, and
	 * width and height as big-endian 16-bit values; the incremental flag is byte 1.
	 */
	public final synchronized void sendFramebufferRequest(int i, int j, int w, int h, boolean incremental) throws IOException {
		byte[] msg = new byte[10];
		msg[0] = 3;
		msg[1] = (byte) (incremental ? 1 : 0);
		msg[2] = 0;
		msg[3] = 0;
		msg[4] = 0;
		msg[5] = 0;
		msg[6] = (byte) (w >> 8);
		msg[7] = (byte) w;
		msg[8] = (byte) (h >> 8);
		msg[9] = (byte) h;
		this.writeRaw(msg);
	}

	/**
	 * Stores the port plus one as serverPort, connects with a 20-second timeout and disables Nagle
	 * so that small input messages go out at once. Any failure shows a message and returns false.
	 */
	public final boolean connect(String address, int portNumber) {
		try {
			this.host = address;
			this.port = portNumber;
			this.serverPort = portNumber + 1;
			InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
			this.socket = new Socket();
			this.socket.connect(socketAddress, 20000);
			this.socket.setTcpNoDelay(true);
			this.reader = new BufferedStreamReader(new DataInputStream(this.socket.getInputStream()));
			this.writer = new DataOutputStream(this.socket.getOutputStream());
			return true;
		} catch (UnknownHostException ex) {
			SysUtil.showMessage(null, "Unknown Host.", "Message", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException ex) {
			SysUtil.reserved();
		} catch (Exception ex) {
			SysUtil.reserved();
		}
		SysUtil.showMessage(null, "Cannot connect to server.", "Message", JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	/**
	 * Runs the handshake and key exchange, then reads the security type. The value 1 needs no
	 * login. The value 52 runs authenticate with the user and password given here, which are used
	 * in standalone mode. The value 255 reports a block. Any other value fails.
	 */
	public final boolean login(String user, String pass) {
		try {
			this.handshakeVersion();
			if (!this.setupEncryption()) {
				return false;
			}

			this.username = user;
			this.password = pass;
			int type;
			if ((type = this.reader.readInt()) == 1) {
				return true;
			}

			if (type != 52) {
				if (type == 255) {
					SysUtil.showMessage(null, "This computer is currently blocked by the system.", "Message", JOptionPane.INFORMATION_MESSAGE);
				}

				return false;
			}

			if (!this.authenticate()) {
				return false;
			}

			return true;
		} catch (UnknownHostException ex) {
			SysUtil.showMessage(null, "Unknown Host.", "Message", JOptionPane.INFORMATION_MESSAGE);
			return false;
		} catch (IOException ex) {
			SysUtil.reserved();
			return false;
		} catch (Exception ex) {
			SysUtil.showMessage(null, ex.getMessage(), "Message", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}

	/**
	 * Same sequence as login, but keeps the stored credentials; any unexpected exception returns
	 * false without a message.
	 */
	public final boolean connectWithoutCredentials() {
		try {
			this.handshakeVersion();
			if (!this.setupEncryption()) {
				return false;
			}

			int type;
			if ((type = this.reader.readInt()) == 1) {
				return true;
			}

			if (type != 52) {
				if (type == 255) {
					SysUtil.showMessage(null, "This computer is currently blocked by the system.", "Message", JOptionPane.INFORMATION_MESSAGE);
				}

				return false;
			}

			if (!this.authenticate()) {
				return false;
			}

			return true;
		} catch (UnknownHostException ex) {
			SysUtil.showMessage(null, "Unknown Host.", "Message", JOptionPane.INFORMATION_MESSAGE);
			return false;
		} catch (IOException ex) {
			SysUtil.reserved();
			return false;
		} catch (Exception ex) {
			SysUtil.reserved();
			return false;
		}
	}

	/**
	 * Resizes the screen buffer to the frame; a 0x0 frame first resets it. The panel's preferred
	 * size follows the frame only when neither fit-to-window nor fullscreen is on. The mode label
	 * reads like "1024x768@60", gets a view-only suffix when serverFlags bit 2 is clear, and
	 * becomes "No Signal" if width, height or refresh rate is zero.
	 */
	private synchronized void updateDisplay() {
		if (this.frameWidth == 0 && this.frameHeight == 0) {
			this.screenBuffer.reset();
		}

		this.screenBuffer.setImageSize(this.frameWidth, this.frameHeight);
		if (!this.fitToWindow && !ClientFrame.getInstance().fullscreen) {
			this.screenPanel.setPreferredSize(new Dimension(this.frameWidth, this.frameHeight));
		}

		this.screenPanel.revalidate();
		this.screenPanel.repaint();
		if ((this.serverFlags & 2) != 0) {
			this.infoPanel.setModeName(String.format("%dx%d@%d", new Object[]{Integer.valueOf(this.frameWidth), Integer.valueOf(this.frameHeight), Integer.valueOf(this.refreshRate)}));
		} else {
			this.infoPanel.setModeName(String.format("%dx%d@%d (View Only)", new Object[]{Integer.valueOf(this.frameWidth), Integer.valueOf(this.frameHeight), Integer.valueOf(this.refreshRate)}));
		}

		if (this.frameWidth == 0 || this.frameHeight == 0 || this.refreshRate == 0) {
			this.infoPanel.setModeName("No Signal");
		}

	}

	public final int getFrameWidth() {
		return this.frameWidth;
	}

	public final int getFrameHeight() {
		return this.frameHeight;
	}

	/**
	 * Sends an RFB SetEncodings message listing exactly one encoding, encodings[0], as a
	 * big-endian int; byte 3 sets the count to 1.
	 */
	private synchronized void sendEncodings(int[] encodings, int count) throws IOException {
		byte[] msg = new byte[8];
		msg[0] = 2;
		msg[2] = 0;
		msg[3] = (byte) (1);

		for (int idx = 0; idx <= 0; ++idx) {
			msg[4] = (byte) (encodings[0] >>> 24);
			msg[5] = (byte) (encodings[0] >> 16);
			msg[6] = (byte) (encodings[0] >> 8);
			msg[7] = (byte) (encodings[0]);
		}

		this.writeRaw(msg);
	}

	/**
	 * Writes a 20-byte RFB SetPixelFormat message with bytes set here: 32 bits per pixel, depth
	 * 24, big-endian flag 0, true colour 1, maxima of 255, and shifts 16, 8 and 0.
	 */
	private synchronized void sendPixelFormat(int bitsPerPixel, int depth, boolean trueColor, boolean bigEndian, int redMax, int greenMax, int blueMax, int redShift, int greenShift, int blueShift) throws IOException {
		byte[] msg = new byte[20];
		msg[0] = 0;
		msg[4] = 32;
		msg[5] = 24;
		msg[6] = 0;
		msg[7] = 1;
		msg[8] = 0;
		msg[9] = -1;
		msg[10] = 0;
		msg[11] = -1;
		msg[12] = 0;
		msg[13] = -1;
		msg[14] = 16;
		msg[15] = 8;
		msg[16] = 0;
		this.writeRaw(msg);
	}

	/**
	 * Layout: byte 0 is -55, byte 1 is kind, bytes 2-3 give the byte count after byte 3, byte 4 is
	 * the local user id, byte 5 is dataLength, then the data, then each char as low byte and high
	 * byte. For example, no data and text "hi" ends at 10 with a length field of 6. The buffer
	 * leaves room for 258 data bytes.
	 */
	final synchronized void sendUnicodeMessage(int kind, byte[] data, int dataLength, String text) throws IOException {
		byte[] msg = new byte[264 + (text.length() << 1)];
		msg[0] = -55;
		msg[1] = (byte) kind;
		int pos = 4;
		int pos1 = pos + 1;
		msg[4] = (byte) this.localUserId;
		pos1++;
		msg[5] = (byte) dataLength;

		for (int idx = 0; idx < dataLength; ++idx) {
			msg[pos1++] = data[idx];
		}

		for (int idx = 0; idx < text.length(); ++idx) {
			msg[pos1++] = (byte) text.charAt(idx);
			msg[pos1++] = (byte) (text.charAt(idx) >> 8);
		}

		msg[2] = (byte) (pos1 - 4 >> 8);
		msg[3] = (byte) (pos1 - 4);

		try {
			// Everything after the type byte is encrypted in place, so the header length and the
			// body are both hidden.
			this.sendCipher.update(msg, 1, pos1 - 1, msg, 1);
		} catch (ShortBufferException e) {
			SysUtil.reserved();
		}

		this.writeBytes(msg, 0, pos1);
	}

	/**
	 * Sends a 4-byte clear-text message starting with -53, only while connected and only when a
	 * writer exists.
	 */
	final synchronized void sendPing() {
		if (!this.connected) {
			return;
		}

		byte[] msg = new byte[4];
		msg[0] = -53;
		msg[1] = 0;
		msg[2] = 0;
		msg[3] = 0;

		try {
			if (this.writer != null) {
				this.writeRaw(msg);
			}
		} catch (IOException e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Marks the connection as closing before closing the socket. When the reader thread then
	 * fails, run sees the flag and skips the lost-connection message.
	 */
	final synchronized void disconnect() {
		byte[] msg = new byte[4];
		msg[0] = -1;
		this.closing = true;

		try {
			if (this.writer != null) {
				this.writeRaw(msg);
			}

			if (this.socket != null) {
				this.socket.close();
			}
		} catch (IOException e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Reads clear-text entries until a negative id byte, so ids 128 to 255 end the list. Each
	 * entry is an id, a flags byte, a length byte and the name bytes. The list always starts with
	 * a synthetic "All Users" entry with id 255, so the count shown is size minus one.
	 */
	private boolean readUserList() throws IOException {
		this.users.clear();
		this.users.add(new UserEntry(255, "All Users", 8));
		UserEntry entry = null;

		byte userId;
		while ((userId = this.reader.readByte()) >= 0) {
			byte flags = this.reader.readByte();
			byte nameLen = this.reader.readByte();
			// The buffer is grown to nameLen+4 so the terminating zero written after the name
			// always fits.
			int needed = nameLen + 4;
			if (this.bufferLength < needed) {
				this.buffer = new byte[needed];
				this.bufferLength = needed;
			}

			this.reader.readBytes(this.buffer, 0, nameLen);
			this.buffer[nameLen] = 0;
			String name = new String(this.buffer, 0, nameLen);
			entry = new UserEntry(userId, name, flags);
			this.users.add(entry);
		}

		ClientFrame.getInstance().toolbar.setDetailText((new StringBuilder()).append(this.users.size() - 1).toString());
		++this.updateCount;
		ChatPanel chatPanel;
		if ((chatPanel = ClientFrame.getInstance().messageCenter) != null) {
			chatPanel.refreshUsers();
		}

		this.updateControls();
		this.infoPanel.repaint();
		return true;
	}

	/**
	 * Reads one byte and runs it through receiveCipher. The result is a signed byte, so callers
	 * mask with 255 where they need 0 to 255.
	 */
	private int readDecryptedByte() throws IOException, ShortBufferException {
		byte[] msg = new byte[1];
		msg[0] = this.reader.readByte();
		this.receiveCipher.update(msg, 0, 1, msg, 0);
		return msg[0];
	}

	/**
	 * Reads two bytes, decrypts them together and combines them big-endian; bytes 0x01, 0x2C give
	 * 300.
	 */
	private int readDecryptedShort() throws IOException, ShortBufferException {
		byte[] msg = new byte[2];
		msg[0] = this.reader.readByte();
		msg[1] = this.reader.readByte();
		this.receiveCipher.update(msg, 0, 2, msg, 0);
		int hi = msg[0] & 255;
		int lo = msg[1] & 255;
		return hi << 8 | lo;
	}

	/**
	 * Does nothing without an image or connection. Otherwise it refreshes the message centre and
	 * shows the control panel only when no other user holds the KVM (occupancy state 1) and the
	 * frame is not 0x0.
	 */
	final void updateControls() {
		if (this.isScreenEmpty()) {
			return;
		}

		if (!this.connected) {
			return;
		}

		if (ClientFrame.getInstance().messageCenter != null) {
			ClientFrame.getInstance().messageCenter.refreshControls();
		}

		// Hide the panel when another user occupies the KVM or there is no picture
		int occupancyState = this.getOccupancyState();
		if (occupancyState == 1) { // another user controls KVM
			this.infoPanel.showPanel(false);
			return;
		} else {
			if (this.frameWidth == 0 && this.frameHeight == 0) {
				this.infoPanel.showPanel(false);
				return;
			}
			this.infoPanel.showPanel(true);
		}
	}

	/**
	 * Handles a type-201 message. The header is type, length, sender and flags, all read through
	 * receiveCipher, and each header byte read reduces len. The flags byte is read even though
	 * nothing uses it, so that the stream and the cipher position stay in step with the server.
	 */
	private void readServerMessage() throws IOException, ShortBufferException, BadLocationException {
		int type = this.readDecryptedByte() & 255;
		int len = this.readDecryptedShort();
		if (len <= 0) {
			return;
		}

		int sender = this.readDecryptedByte();
		--len;
		int flags = this.readDecryptedByte() & 255;
		--len;
		if (type == 0) {
			// Chat text is len/2 UTF-16 chars, each sent low byte first; decrypted bytes 0x41,
			// 0x00 give 'A'.
			char[] chars = new char[len / 2];

			for (int idx = 0; idx < chars.length; ++idx) {
				byte[] msg = new byte[2];
				msg[0] = this.reader.readByte();
				msg[1] = this.reader.readByte();
				this.receiveCipher.update(msg, 0, 2, msg, 0);
				int hi = msg[0] & 255;
				int lo = msg[1] & 255;
				chars[idx] = (char) (lo << 8 | hi);
			}

			String who = this.getUserName(sender);
			String text = new String(chars);
			String line = who + ":\r\n" + text;
			// The line is always appended to the chat document; the toolbar flashes it only when
			// the message centre is missing or hidden.
			this.chatDocument.insertString(this.chatDocument.getLength(), line, null);
			if (ClientFrame.getInstance().messageCenter == null || !ClientFrame.getInstance().messageCenter.isVisible()) {
				this.infoPanel.flashMessage(new String(chars));
				return;
			}

			ClientFrame.getInstance().messageCenter.messageReceived();
		} else {
			// Types 1 to 6 each update one flag bit on the sender's entry: 1 and 2 clear and set
			// bit 1, 3 and 4 set and clear bit 2, and 5 and 6 set and clear bit 4. The model entry
			// is replaced through set so that the list sees a change, and the same flags are
			// copied into the matching users entry.
			if (type == 1) {
				int idx = 0;

				while (idx < this.userList.size()) {
					UserEntry entry;
					if ((entry = (UserEntry) this.userList.get(idx)).id != sender) {
						++idx;
						continue;
					}

					UserEntry updated = new UserEntry(entry.id, entry.name, entry.flags & -2);
					this.userList.set(idx, updated);
					UserEntry other;
					if ((other = this.findUser(sender)) != null) {
						other.flags = updated.flags;
					}
					break;
				}

				this.updateControls();
				return;
			}

			if (type == 2) {
				int idx = 0;

				while (idx < this.userList.size()) {
					UserEntry entry;
					if ((entry = (UserEntry) this.userList.get(idx)).id != sender) {
						++idx;
						continue;
					}

					UserEntry updated = new UserEntry(entry.id, entry.name, entry.flags | 1);
					this.userList.set(idx, updated);
					UserEntry other;
					if ((other = this.findUser(sender)) != null) {
						other.flags = updated.flags;
					}
					break;
				}

				this.updateControls();
				return;
			}

			// Another user taking the KVM only sets the status text; the local user taking it sets
			// kvmActive instead.
			if (type == 3) {
				if (sender != this.localUserId) {
					this.statusText = this.getUserName(sender) + " " + LanguageStrings.getInstance().translate(" occupied KVM.");
				} else {
					this.kvmActive = true;
				}

				int idx = 0;

				while (idx < this.userList.size()) {
					UserEntry entry;
					if ((entry = (UserEntry) this.userList.get(idx)).id != sender) {
						++idx;
						continue;
					}

					UserEntry updated = new UserEntry(entry.id, entry.name, entry.flags | 2);
					this.userList.set(idx, updated);
					UserEntry other;
					if ((other = this.findUser(sender)) != null) {
						other.flags = updated.flags;
					}
					break;
				}

				this.updateControls();
				this.screenPanel.repaint();
				return;
			}

			if (type == 4) {
				this.kvmActive = false;
				if (sender != this.localUserId) {
					this.statusText = "";
				}

				int idx = 0;

				while (idx < this.userList.size()) {
					UserEntry entry;
					if ((entry = (UserEntry) this.userList.get(idx)).id != sender) {
						++idx;
						continue;
					}

					UserEntry updated = new UserEntry(entry.id, entry.name, entry.flags & -3);
					this.userList.set(idx, updated);
					UserEntry other;
					if ((other = this.findUser(sender)) != null) {
						other.flags = updated.flags;
					}
					break;
				}

				this.updateControls();
				this.screenPanel.repaint();
				return;
			}

			if (type == 5) {
				if (sender != this.localUserId) {
					this.statusText = this.getUserName(sender) + " " + LanguageStrings.getInstance().translate(" occupied KM.");
				} else {
					this.kmActive = true;
				}

				int idx = 0;

				while (idx < this.userList.size()) {
					UserEntry entry;
					if ((entry = (UserEntry) this.userList.get(idx)).id != sender) {
						++idx;
						continue;
					}

					UserEntry updated = new UserEntry(entry.id, entry.name, entry.flags | 4);
					this.userList.set(idx, updated);
					UserEntry other;
					if ((other = this.findUser(sender)) != null) {
						other.flags = updated.flags;
					}
					break;
				}

				this.updateControls();
				this.screenPanel.repaint();
				return;
			}

			if (type == 6) {
				this.kmActive = false;
				if (sender != this.localUserId) {
					this.statusText = "";
				}

				int idx = 0;

				while (idx < this.userList.size()) {
					UserEntry entry;
					if ((entry = (UserEntry) this.userList.get(idx)).id != sender) {
						++idx;
						continue;
					}

					UserEntry updated = new UserEntry(entry.id, entry.name, entry.flags & -5);
					this.userList.set(idx, updated);
					UserEntry other;
					if ((other = this.findUser(sender)) != null) {
						other.flags = updated.flags;
					}
					break;
				}

				this.updateControls();
				this.screenPanel.repaint();
				return;
			}

			// Reads one more encrypted short; the value 1 makes the decoder skip Cr. A full frame
			// is then requested so the picture is redrawn with the new setting.
			if (type == 12) {
				int flag = this.readDecryptedShort();
				this.frameDecoder.skipCr = flag == 1;
				this.sendFramebufferRequest(0, 0, this.frameWidth, this.frameHeight, false);
				return;
			}

			// Bit 0 of the sender byte carries the result here, setting or clearing serverFlags
			// bit 256 before the frame is notified.
			if (type == 9) {
				if ((sender & 1) != 0) {
					this.serverFlags |= 256;
				} else {
					this.serverFlags &= -257;
				}

				ClientFrame.getInstance().onUpgradeResult(0);
				return;
			}

			if (type == 10) {
				ClientFrame.getInstance().onUpgradeResult(1);
				return;
			}

			// Another user's KVM occupancy sets kvmOccupiedByOther, which makes getOccupancyState
			// return 1 and makes updateControls hide the panel.
			if (type == 15) {
				if (sender != this.localUserId) {
					this.kvmOccupiedByOther = true;
					this.overlayText = this.getUserName(sender) + " " + LanguageStrings.getInstance().translate(" occupied KVM.");
				} else {
					this.kvmOccupiedByOther = false;
					this.overlayText = "";
				}
				// Update control panel visibility based on new occupancy state
				this.updateControls();
				this.screenPanel.repaint();
				return;
			}

			if (type == 16) {
				if (sender != this.localUserId) {
					this.overlayText = this.getUserName(sender) + " " + LanguageStrings.getInstance().translate(" occupied KM.");
				} else {
					this.overlayText = "";
				}

				this.kvmOccupiedByOther = false;
				return;
			}

			if (type == 17) {
				this.overlayText = "";
				this.kvmOccupiedByOther = false;
				return;
			}

			// The remaining len bytes are read into the shared buffer and decrypted in place; the
			// count that update returns is passed to parseServerInfo.
			if (type == 13) {
				if (this.buffer == null || this.bufferLength < len) {
					this.bufferLength = len;
					this.buffer = new byte[this.bufferLength];
				}

				this.reader.readBytes(this.buffer, 0, len);
				int updated = this.receiveCipher.update(this.buffer, 0, len, this.buffer, 0);
				ClientFrame.getInstance().parseServerInfo(this.buffer, updated);
				return;
			}
		}

	}

	/**
	 * Reader thread body. It reads the server init and sends setup messages and timers, then loops
	 * over server message types until the stream fails. After that it marks the connection closed
	 * and reports the loss unless disconnect started it.
	 */
	public final void run() {
		try {
			this.channel = null;
			this.channel = new ChannelMultiplexer();
			this.sendSecurityType();
			// Server init: width and height, then 16 pixel-format bytes that are skipped except
			// the byte after the shifts, which is kept as the refresh rate. Then a length-prefixed
			// name that is read and discarded.
			this.frameWidth = this.reader.readUnsignedShort();
			this.frameHeight = this.reader.readUnsignedShort();
			this.reader.readUnsignedByte();
			this.reader.readUnsignedByte();
			this.reader.readUnsignedByte();
			this.reader.readUnsignedByte();
			this.reader.readUnsignedShort();
			this.reader.readUnsignedShort();
			this.reader.readUnsignedShort();
			this.reader.readUnsignedByte();
			this.reader.readUnsignedByte();
			this.reader.readUnsignedByte();
			this.refreshRate = this.reader.readUnsignedByte();
			this.reader.readUnsignedShort();
			int length;
			byte[] name = new byte[length = this.reader.readInt()];
			this.reader.readFully(name);
			this.updateDisplay();
			this.sendEncodings(new int[]{21}, 1);
			this.sendPixelFormat(32, 24, false, true, 255, 255, 255, 16, 8, 0);
			this.refreshAction = new ToggleMenuAction(this);
			if (this.autoRefresh) {
				this.refreshTimer = new Timer(1000 * this.refreshSeconds, this.refreshAction);
				this.refreshTimer.start();
			} else {
				this.refreshTimer = null;
			}

			this.keepAliveTimer = new Timer(20000, new PollCommandListener(this));
			this.idleTimer = new Timer(1000, new NoOpActionListener(this));
			byte[] msg1;
			(msg1 = new byte[1])[0] = (byte) LanguageStrings.getInstance().getVersion();
			if (this.supportsAuth) {
				this.sendEncryptedData(11, msg1, 0, 1, false);
				byte[] msg2 = new byte[8];
				SysUtil.writeIntBE(msg2, 0, (int) SysUtil.unixTimeSeconds());
				this.sendEncryptedData(200, msg2, 0, 4, false);
			}

			if (ClientFrame.standalone) {
				this.refreshScreen();
			}

			this.idleTimer.start();
			this.connected = true;

			// Each pass reads a clear-text message type. Type 0 is an RFB framebuffer update.
			// Types 1 and 2 only beep and read nothing more. Types 201 and 202 go to their
			// readers. Types 207 and 208 read a byte and a short. Type 214 carries a typed payload
			// for handleMessage.
			while (true) {
				int msgType = this.reader.readUnsignedByte();
				switch (msgType) {
					case 0:
						this.reader.readByte();
						this.rectangleCount = this.reader.readUnsignedShort();
						this.inFrameUpdate = true;
						int index = 0;

						for (; index < this.rectangleCount; ++index) {
							this.rectX = this.reader.readUnsignedShort();
							this.rectY = this.reader.readUnsignedShort();
							this.rectWidth = this.reader.readUnsignedShort();
							this.rectHeight = this.reader.readUnsignedShort();
							this.rectEncoding = this.reader.readInt();
							// An encoding of -224 ends the rectangle loop early, even if the count
							// says more follow.
							if (rectEncoding == -224) {
								break;
							}

							// desktop size change
							if (rectEncoding == -223) {
								// For the size change, the rectangle's width and height become the
								// new frame size and its x field carries the refresh rate; the
								// loop then stops.
								this.frameWidth = this.rectWidth;
								this.frameHeight = this.rectHeight;
								this.refreshRate = this.rectX;
								this.updateDisplay();
								this.updateControls();
								break;
							}

							// The listed pseudo and simple encodings are read only as headers and
							// skipped. Encoding 21 carries a length-prefixed payload, and any
							// other value aborts the session through the exception.
							if (rectEncoding != -240 && rectEncoding != -239 && rectEncoding != -232 && rectEncoding != 0 && rectEncoding != 7) {
								if (rectEncoding == 21) {
									int dataLength = this.reader.readInt();
									if (this.buffer == null || this.bufferLength < dataLength) {
										this.bufferLength = dataLength;
										this.buffer = new byte[this.bufferLength];
									}

									this.reader.readBytes(this.buffer, 0, dataLength);

									try {
										// The first 8 payload bytes stay in clear. Decryption
										// covers the rest rounded down to whole 16-byte blocks, so
										// a 1010-byte payload decrypts 992 bytes from offset 8.
										this.imageCipher.doFinal(this.buffer, 8, dataLength - 8 & -16, this.buffer, 8);
									} catch (ShortBufferException | IllegalBlockSizeException | BadPaddingException e) {
										SysUtil.reserved();
									}

									int changed = 0;

									try {
										BufferedImage image;
										if ((image = this.screenBuffer.acquireImage()) != null) {
											changed = this.frameDecoder.decodeImage(this.buffer, this.rectWidth, this.rectHeight, image.getRaster(), this.dirtyRect, this.screenBuffer.isScaled());
										}

										// Byte 6 of the payload shifted right by 3 gives the pixel
										// size; 24 there gives 3, and zero or less is forced to 1.
										this.bytesPerPixel = this.buffer[6] >> 3 & 31;
										if (this.bytesPerPixel <= 0) {
											this.bytesPerPixel = 1;
										}
									} catch (Exception e) {
										SysUtil.reserved();
									}

									if (changed > 0) {
										// When the screen buffer cannot take the dirty rectangles,
										// the whole frame is repainted; otherwise only the band of
										// this rectangle starting at x 0.
										if (!this.screenBuffer.updateDirty(0, this.rectY, this.rectWidth, this.rectHeight, this.frameDecoder.changedRects)) {
											this.repaintRegion(0, 0, frameWidth, this.frameHeight);
										} else {
											this.repaintRegion(0, this.rectY, this.rectWidth, this.rectHeight);
										}
									}

									this.screenBuffer.release();
								} else {
									throw new Exception("Unknown RFB rectangle encoding " + this.rectEncoding);
								}
							}
						}

						// The next update is requested only while the frame is shown and updates
						// are not suppressed; otherwise the server sends nothing more until
						// someone asks again.
						if (ClientFrame.getInstance().isShown() && !this.suppressUpdates) {
							if (this.fullUpdateRequested) {
								this.sendFramebufferRequest(0, 0, this.frameWidth, this.frameHeight, false);
								this.fullUpdateRequested = false;
							} else {
								this.sendFramebufferRequest(0, 0, this.frameWidth, this.frameHeight, true);
							}
						}

						this.inFrameUpdate = false;
						break;
					case 1:
					case 2:
						Toolkit.getDefaultToolkit().beep();
						break;
					case 201:
						this.readServerMessage();
						break;
					case 202:
						this.readUserList();
						break;
					case 207:
						byte client = this.reader.readByte();
						this.reader.readShort();
						if (ClientFrame.getInstance() != null) {
							ClientFrame.getInstance().updateKeyLeds(client);
						}
						break;
					case 208:
						this.reader.readByte();
						this.reader.readShort();
						if (ClientFrame.activeDialog != null) {
							ClientFrame.activeDialog.dispose();
							ClientFrame.activeDialog = null;
						}
						break;
					case 214:
						int e2 = this.reader.readInt();
						int dataLength = this.reader.readInt();
						if (this.buffer == null || this.bufferLength < dataLength) {
							this.bufferLength = dataLength;
							this.buffer = new byte[this.bufferLength];
						}

						this.reader.readBytes(this.buffer, 0, dataLength);
						this.handleMessage(e2, this.buffer, dataLength);
				}
			}
		} catch (UnknownHostException ex) {
		} catch (IOException ex) {
			SysUtil.reserved();
		} catch (Exception ex) {
			SysUtil.reserved();
		}

		// Reached on any read or protocol failure. The idle timer stops, and the message goes to
		// the first visible window among the session, the main frame and the login frame.
		this.connected = false;
		if (this.idleTimer != null) {
			this.idleTimer.stop();
		}
		if (!this.closing) {
			Window window = null;
			if (ClientFrame.getInstance().session != null && ClientFrame.getInstance().session.isVisible()) {
				window = ClientFrame.getInstance().session;
			} else if (ClientFrame.getInstance().isVisible()) {
				window = ClientFrame.getInstance();
			} else if (ClientFrame.loginFrame != null && ClientFrame.loginFrame.isVisible()) {
				window = ClientFrame.loginFrame;
			}

			SysUtil.showMessage(window, "Lost server connection.", "Message", JOptionPane.INFORMATION_MESSAGE);
		}

		if (ClientFrame.instance != null) {
			ClientFrame.getInstance().handleClose(true);
		}

	}

	/**
	 * Centres the frame in the given size. Offsets are half the spare space, clamped at 0, so a
	 * 1280-wide area and a 1024-wide frame give offsetX 128. With feature 12 and fit-to-window the
	 * image is stretched to the panel. The size it is shown at is stored in scaleX and scaleY for
	 * pointer mapping.
	 */
	public final synchronized void paintScreen(Graphics graphics, Dimension dimension) {
		int width = this.screenPanel.getWidth();
		int height = this.screenPanel.getHeight();
		BufferedImage image;
		if ((image = this.screenBuffer.getBaseImage()) != null) {
			this.offsetX = (dimension.width - this.frameWidth) / 2;
			this.offsetY = (dimension.height - this.frameHeight) / 2;
			if (this.offsetX < 0) {
				this.offsetX = 0;
			}

			if (this.offsetY < 0) {
				this.offsetY = 0;
			}

			if (AppConfig.isFeatureEnabled(12) && this.fitToWindow) {
				this.offsetY = 0;
				this.offsetX = 0;
				graphics.drawImage(image, 0, 0, width, height, 0, 0, this.frameWidth, this.frameHeight, null);
				this.scaleX = (double) width;
				this.scaleY = (double) height;
				return;
			}

			int scaledW;
			int scaledH;
			if (ClientFrame.getInstance().fullscreen) {
				scaledW = ClientFrame.getInstance().screenSize.width;
				scaledH = ClientFrame.getInstance().screenSize.height;
				// In fullscreen, a screen larger in either dimension keeps the frame's own size as
				// the scale; otherwise the scale is the screen size.
				if (ClientFrame.getInstance().screenSize.width > this.frameWidth || ClientFrame.getInstance().screenSize.height > this.frameHeight) {
					this.scaleX = (double) this.frameWidth;
					this.scaleY = (double) this.frameHeight;
				} else {
					this.scaleX = (double) scaledW;
					this.scaleY = (double) scaledH;
				}
			} else if (this.fitToWindow) {
				scaledW = this.frameWidth;
				scaledH = this.frameHeight;
				if (this.screenPanel.getWidth() < this.frameWidth) {
					this.offsetX = 0;
					scaledW = this.screenPanel.getWidth();
					this.scaleX = (double) scaledW;
				}

				if (this.screenPanel.getHeight() < this.frameHeight) {
					this.offsetY = 0;
					scaledH = this.screenPanel.getHeight();
				}

				this.scaleX = (double) scaledW;
				this.scaleY = (double) scaledH;
			}

			graphics.drawImage(this.screenBuffer.getScaledImage(), this.offsetX, this.offsetY, null);
			if (this.offsetY > 0) {
				graphics.setColor(Color.BLACK);
				graphics.fillRect(0, 0, dimension.width, this.offsetY);
				graphics.fillRect(0, this.offsetY + this.frameHeight, dimension.width, dimension.height - this.offsetY);
			}

			if (this.offsetX > 0) {
				graphics.setColor(Color.BLACK);
				graphics.fillRect(0, 0, this.offsetX, dimension.height);
				// The right bar starts where the frame ends even when the spare width is odd: 1281
				// wide with a 1024 frame gives offset 128, and the bar starts at 1281-128-1 =
				// 1152.
				graphics.fillRect(dimension.width - this.offsetX - (dimension.width - this.frameWidth) % 2, 0, dimension.width, dimension.height);
			}

		}
	}

	public final boolean isScreenEmpty() {
		if (this.screenBuffer.getBaseImage() == null) {
			return true;
		}
		return false;
	}

	/**
	 * With fit-to-window the frame is scaled, so frame coordinates do not match panel pixels;
	 * everything from the offset to the panel size is repainted instead of the exact rectangle.
	 */
	private void repaintRegion(int i, int j, int w, int h) {
		if (this.fitToWindow) {
			this.screenPanel.repaint(this.offsetX + i, this.offsetY + j, this.screenPanel.getWidth(), this.screenPanel.getHeight());
		} else {
			this.screenPanel.repaint(this.offsetX + i, this.offsetY + j, w, h);
		}

	}

	/**
	 * Forwards all four arguments in the same positions with local set to true, so no offset is
	 * subtracted and bit 64 is set in the button byte.
	 */
	final synchronized void sendPointer(int x, int y, int mask, int wheel) throws IOException {
		this.sendPointerEvent(x, y, mask, wheel, true);
	}

	/**
	 * Receives the AWT event id, the modifiers and the x and y coordinates in its four parameters,
	 * in that order. A press (501) sets button state 2, 4 or 1 from the BUTTON2, BUTTON3 and
	 * BUTTON1 masks. Holding left and right together, at once or in sequence, gives 5. A release
	 * (502) gives 0.
	 */
	private synchronized void sendPointerEvent(int x, int y, int mask, int wheel, boolean local) throws IOException {
		if (!this.connected) {
			return;
		}

		this.buttonState &= -65;
		if (x == 501) {
			if ((y & 8) != 0) {
				this.buttonState = 2;
				int cleared = 0;
			} else if ((y & 4) != 0) {
				this.buttonState = 4;
				int masked;
				if (((masked = y & -5) & 16) != 0) {
					this.buttonState = 5;
				}

				if (lastButtonState == 1) {
					this.buttonState = 5;
				}
			} else {
				this.buttonState = 1;
				if (lastButtonState == 4) {
					this.buttonState = 5;
				}
			}
		} else if (x == 502) {
			this.buttonState = 0;
		}

		lastButtonState = this.buttonState;
		this.inputLength = 0;
		int px = mask;
		int py = wheel;
		// Remote events have the centring offset removed and are clamped at 0; local ones get bit
		// 64 in the button byte instead.
		if (!local) {
			px = mask - this.offsetX;
			py = wheel - this.offsetY;
			if (px < 0) {
				px = 0;
			}

			if (py < 0) {
				py = 0;
			}
		} else {
			this.buttonState |= 64;
		}

		// Maps panel pixels back to frame pixels: a click at 400 on a frame 1600 wide shown at 800
		// becomes 800.
		if (this.fitToWindow) {
			double d1 = (double) (px * this.frameWidth) / this.scaleX;
			double d2 = (double) (py * this.frameHeight) / this.scaleY;
			px = (int) d1;
			py = (int) d2;
		}

		Dimension screenSize;
		int width = (screenSize = Toolkit.getDefaultToolkit().getScreenSize()).width;
		int height = screenSize.height;
		// In fullscreen with a screen no larger than the frame, the mapping uses integer
		// arithmetic before the cast: 683 on a 1366-wide screen with a 1920 frame gives 960.
		if (ClientFrame.getInstance().fullscreen && width <= this.frameWidth && height <= this.frameHeight && !this.fitToWindow) {
			double d1;
			double d2 = (double) (px * this.frameWidth / width);
			d1 = (double) (py * this.frameHeight / height);
			px = (int) d2;
			py = (int) d1;
		}

		// RFB PointerEvent layout: type 5, button byte, then x and y as big-endian shorts. Only
		// the five bytes after the type are encrypted.
		this.inputBuffer[this.inputLength++] = 5;
		this.inputBuffer[this.inputLength++] = (byte) this.buttonState;
		this.inputBuffer[this.inputLength++] = (byte) (px >> 8);
		this.inputBuffer[this.inputLength++] = (byte) px;
		this.inputBuffer[this.inputLength++] = (byte) (py >> 8);
		this.inputBuffer[this.inputLength++] = (byte) py;

		try {
			this.sendCipher.update(this.inputBuffer, 1, this.inputLength - 1, this.inputBuffer, 1);
		} catch (ShortBufferException e) {
			SysUtil.reserved();
		}

		this.sendPacket(this.inputBuffer, 0, this.inputLength);
	}

	/**
	 * Passes the event id and modifiers first and the coordinates last, the order sendPointerEvent
	 * expects, with local set to false.
	 */
	final synchronized void sendMouseEvent(MouseEvent event) throws IOException {
		this.sendPointerEvent(event.getID(), event.getModifiers(), event.getX(), event.getY(), false);
	}

	/**
	 * When channel 2 is enabled, the bytes are wrapped by the multiplexer and sent as a frame
	 * packet, and nothing is sent if wrap returns null. Otherwise the bytes go to the socket
	 * directly.
	 */
	private void sendPacket(byte[] data, int offset, int length) throws IOException {
		ChannelPacket packet;
		if (this.channel.isEnabled(2)) {
			(packet = new ChannelPacket()).input = data;
			packet.inputLength = length;
			packet.inputOffset = 0;
			if (this.channel.wrap(2, packet) != null) {
				this.sendFramePacket(2, packet.streamId, packet.sequence, packet.output, 0, packet.outputLength);
			}

		} else {
			this.writeBytes(data, 0, length);
		}
	}

	/**
	 * Builds the same 6-byte pointer message from the event's button masks and adds bit 16 for
	 * local or 8 for remote events. Those two bits are cleared after the message is built, so they
	 * never carry over into the state of a later event.
	 */
	final synchronized void sendButtonEvent(MouseEvent event, boolean local) throws IOException {
		if (!this.connected) {
			return;
		}

		this.buttonState &= -65;
		int modifiers = event.getModifiers();
		if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			if ((modifiers & InputEvent.BUTTON2_MASK) != 0) {
				this.buttonState = 2;
			} else if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
				this.buttonState = 4;
			} else {
				this.buttonState = 1;
			}
		} else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
			this.buttonState = 0;
		}

		if (local) {
			this.buttonState |= 16;
		} else {
			this.buttonState |= 8;
		}

		this.inputLength = 0;
		int x = event.getX();
		int y = event.getY();
		int px = x - this.offsetX;
		int py = y - this.offsetY;
		if (px < 0) {
			px = 0;
		}

		if (py < 0) {
			py = 0;
		}

		if (this.fitToWindow) {
			px = (int) ((double) (px * this.frameWidth) / this.scaleX);
			py = (int) ((double) (py * this.frameHeight) / this.scaleY);
		}

		this.inputBuffer[this.inputLength++] = 5;
		this.inputBuffer[this.inputLength++] = (byte) this.buttonState;
		this.inputBuffer[this.inputLength++] = (byte) (px >> 8);
		this.inputBuffer[this.inputLength++] = (byte) px;
		this.inputBuffer[this.inputLength++] = (byte) (py >> 8);
		this.inputBuffer[this.inputLength++] = (byte) py;
		this.buttonState &= -9;
		this.buttonState &= -17;
		int state = this.buttonState;

		try {
			this.sendCipher.update(this.inputBuffer, 1, this.inputLength - 1, this.inputBuffer, 1);
		} catch (ShortBufferException e) {
			SysUtil.reserved();
		}

		this.sendPacket(this.inputBuffer, 0, this.inputLength);
	}

	/**
	 * Sends -45, 3, 0, 0 with the last three bytes encrypted, the same header as sendSettings with
	 * mode 3. It checks the shared ClientFrame.connection rather than this instance.
	 */
	public final synchronized void sendCursorState() {
		if (ClientFrame.connection.isScreenEmpty()) {
			return;
		}

		if (!ClientFrame.connection.connected) {
			return;
		}

		byte[] msg = new byte[4];
		msg[0] = -45;
		msg[1] = 3;
		msg[2] = 0;
		msg[3] = 0;

		try {
			this.sendCipher.update(msg, 1, 3, msg, 1);
		} catch (ShortBufferException e) {
			;
		}

		try {
			this.sendPacket(msg, 0, msg.length);
		} catch (IOException e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Sends four clear-text bytes: -48, the type, and the value low byte first.
	 */
	final synchronized void sendClientSetting(int type, int value) {
		try {
			byte[] msg;
			(msg = new byte[4])[0] = -48;
			msg[1] = (byte) type;
			msg[2] = (byte) value;
			msg[3] = (byte) (value >> 8);
			this.writeBytes(msg, 0, 4);
		} catch (IOException e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Packs value above three low bits of code: value 2 and code 5 give 21.
	 */
	static void sendLockState(int code, int value) {
		ClientFrame.connection.sendClientSetting(5, (value << 3) + code);
	}

	/**
	 * An active flag sets the high byte to 0xff, so code 3 becomes 0xff03.
	 */
	static void sendKeyFlag(boolean active, int code) {
		if (active) {
			code |= '\uff00';
		}

		ClientFrame.connection.sendClientSetting(7, code);
	}

	/**
	 * Searches the users list filled by readUserList and returns an empty string for an unknown
	 * id.
	 */
	final String getUserName(int userId) {
		for (int idx = 0; idx < this.users.size(); ++idx) {
			UserEntry entry;
			if ((entry = (UserEntry) this.users.get(idx)).id == userId) {
				return entry.name;
			}
		}

		return "";
	}

	/**
	 * Scans the list model in order and returns at the first hit. Another user holding bit 2 or 4
	 * gives 1; the local user gives 2 for bit 2 or 3 for bit 4. If the local entry comes first,
	 * its state wins over an occupant listed after it.
	 */
	public final int getConflictState() {
		UserEntry entry;
		for (int idx = 0; idx < this.userList.size(); ++idx) {
			if ((((entry = (UserEntry) this.userList.get(idx)).flags & 2) == 2 || (entry.flags & 4) == 4) && entry.id != this.localUserId) {
				return 1;
			}

			if (entry.id == this.localUserId) {
				if ((entry.flags & 2) == 2) {
					return 2;
				}

				if ((entry.flags & 4) == 4) {
					return 3;
				}
			}
		}

		return 0;
	}

	/**
	 * Like getConflictState but only bit 2 of other users counts, kvmOccupiedByOther gives 1 at
	 * once, and share mode 4 gives 1 when no entry matched.
	 */
	public final int getOccupancyState() {
		if (this.kvmOccupiedByOther) {
			return 1;
		}

		int idx = 0;

		while (true) {
			if (idx >= this.userList.size()) {
				if (ClientFrame.getInstance().deviceStatus.shareMode == 4) {
					return 1;
				}
				break;
			}

			UserEntry entry;
			if (((entry = (UserEntry) this.userList.get(idx)).flags & 2) == 2 && entry.id != this.localUserId) {
				return 1;
			}

			if (entry.id == this.localUserId) {
				if ((entry.flags & 2) == 2) {
					return 2;
				}

				if ((entry.flags & 4) == 4) {
					return 3;
				}
			}

			++idx;
		}

		return 0;
	}

	/**
	 * Looks in users, not the list model, and returns null when the id is absent.
	 */
	private UserEntry findUser(int userId) {
		for (int idx = 0; idx < this.users.size(); ++idx) {
			UserEntry entry;
			if ((entry = (UserEntry) this.users.get(idx)).id == userId) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Changes bit 1 of the local entry in users; the list model that canControl reads is not
	 * touched here.
	 */
	public final void setLocalUserBlocked(boolean blocked) {
		UserEntry entry;
		if ((entry = this.findUser(this.localUserId)) != null) {
			if (blocked) {
				entry.flags &= -2;
			} else {
				entry.flags |= 1;
			}
		}
	}

	/**
	 * States 3 to 6 set or clear the same bits as server message types 3 to 6: bit 2 for 3 and 4,
	 * bit 4 for 5 and 6.
	 */
	public final void setLocalUserFlag(int state) {
		UserEntry entry;
		if ((entry = this.findUser(this.localUserId)) != null) {
			switch (state) {
				case 3:
					entry.flags |= 2;
					return;
				case 4:
					entry.flags &= -3;
					break;
				case 5:
					entry.flags |= 4;
					return;
				case 6:
					entry.flags &= -5;
			}
		}

	}

	/**
	 * Bit 1 set on the local entry in the list model denies control, and a missing entry also
	 * returns false.
	 */
	public final boolean canControl() {
		for (int idx = 0; idx < this.userList.size(); ++idx) {
			UserEntry entry;
			if ((entry = (UserEntry) this.userList.get(idx)).id == this.localUserId) {
				if ((entry.flags & 1) == 1) {
					return false;
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Generates a fresh RC4 key, reads a length-prefixed server key and sends the RC4 key wrapped
	 * with it. Both directions then start from that key, and the image cipher is only created here
	 * and initialised during authenticate.
	 */
	private Boolean setupEncryption() {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("RC4");
			SecretKey key = keygen.generateKey();

			int len;
			if ((len = this.reader.readInt()) <= 0) {
				return false;
			}

			byte[] keyBytes = new byte[len];
			this.reader.readFully(keyBytes);
			if (keyBytes.length <= 0) {
				return false;
			}

			// the session key is sent wrapped with the server's RSA public key
			RSAPublicKey rsaKey = RsaKeyCipher.parsePublicKey(keyBytes);
			RsaKeyCipher rsa = new RsaKeyCipher(rsaKey);
			byte[] wrapped = rsa.cipher.doFinal(key.getEncoded());
			this.writeRaw(wrapped);
			if (wrapped.length <= 0) {
				return false;
			}

			this.sendCipher = Cipher.getInstance("RC4");
			this.receiveCipher = Cipher.getInstance("RC4");
			this.imageCipher = Cipher.getInstance("RC4");
			this.sendCipher.init(1, key);
			this.receiveCipher.init(2, key);
		} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | IOException e) {
			SysUtil.reserved();
			return false;
		}

		return true;
	}

	/**
	 * Sends -45, a mode byte and the value big-endian in bytes 2-3. The mode is 2 for type 2, 1
	 * for type 0 and 0 otherwise. The last three bytes are encrypted before sendPacket.
	 */
	private synchronized void sendSettings(int type, int value) {
		int flag = 0;
		if (type == 0) {
			flag = 1;
		}

		byte[] msg;
		(msg = new byte[4])[0] = -45;
		byte[] msg1;
		int pos;
		byte mode;
		if (type == 2) {
			msg1 = msg;
			pos = 1;
			mode = 2;
		} else {
			msg1 = msg;
			pos = 1;
			mode = flag != 0 ? (byte) 1 : 0;
		}

		msg1[pos] = mode;
		msg[2] = (byte) (value >> 8);
		msg[3] = (byte) value;

		try {
			this.sendCipher.update(msg, 1, 3, msg, 1);
			this.sendPacket(msg, 0, msg.length);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Queues type-0 settings until a non-zero type arrives, 500 ms have passed since the last
	 * flush, or six are pending; then all are sent in order. The clock restarts at each flush, so
	 * a type-0 setting 600 ms after the last flush goes out at once.
	 */
	public final synchronized void queueSetting(int type, int value) {
		if (!this.connected) {
			return;
		}

		if (this.batchStartMillis == 0) {
			this.batchStartMillis = System.currentTimeMillis();
		}

		this.pendingTypes.add(new Integer(type));
		this.pendingValues.add(new Integer(value));
		if (type != 0 || System.currentTimeMillis() - this.batchStartMillis > 500 || this.pendingTypes.size() >= 6) {
			for (int idx = 0; idx < this.pendingValues.size(); ++idx) {
				this.sendSettings(((Integer) this.pendingTypes.get(idx)).intValue(), ((Integer) this.pendingValues.get(idx)).intValue());
			}

			this.pendingTypes.clear();
			this.pendingValues.clear();
			this.batchStartMillis = System.currentTimeMillis();
		}

	}

	/**
	 * Sends a 4-byte -55 message with state in byte 1. State 8 starts and state 7 stops the
	 * keep-alive timer, which only exists after run has created it.
	 */
	public final void setStreamingState(int state) throws IOException, ShortBufferException {
		byte[] msg;
		(msg = new byte[16])[0] = -55;
		msg[1] = (byte) state;
		msg[2] = 0;
		msg[3] = 0;
		this.sendCipher.update(msg, 1, 3, msg, 1);
		this.writeBytes(msg, 0, 4);
		if (state == 8) {
			this.keepAliveTimer.start();
		} else if (state == 7) {
			this.keepAliveTimer.stop();
		}

	}

	/**
	 * Handles type-214 payloads. Setting the high bit of the type marks the payload as encrypted,
	 * so it is decrypted in place before the switch. Always returns true.
	 */
	private boolean handleMessage(int type, byte[] data, int len) {
		// the high bit marks an encrypted payload
		if ((type & -2147483648) != 0) {
			try {
				type &= Integer.MAX_VALUE;
				this.receiveCipher.update(data, 0, len, data, 0);
			} catch (ShortBufferException e) {
				SysUtil.reserved();
			}
		}

		switch (type) {
			case 1:
				this.channel.configure(data);
				break;
			case 2:
				// Unwrapped channel bytes are pushed back into the reader, so the main loop parses
				// them as if they had arrived on the socket.
				ChannelPacket packet;
				(packet = new ChannelPacket()).streamId = SysUtil.readIntBE(data, 0);
				len -= 4;
				packet.sequence = SysUtil.readIntBE(data, 4);
				len -= 4;
				packet.inputLength = len;
				packet.input = data;
				packet.inputOffset = 8;
				if (this.channel.unwrap(packet) != null) {
					this.reader.bufferBytes(packet.output, 0, packet.outputLength);
				}
				break;
			case 4: {
				byte flag = 1;
				// The second byte is used only when the payload is exactly 2 bytes; otherwise it
				// defaults to 1.
				if (len == 2) {
					flag = data[1];
				}

				ClientFrame.getInstance().toolbar.clampToParent(data[0], flag);
				break;
			}
			case 6:
				ClientFrame.getInstance().receiveMacroData(data, 0, len);
				break;
			case 7:
				ClientFrame.getInstance().receiveData(data, len);
				break;
			case 8: {
				boolean flag = false;
				if (data[0] == 16) {
					flag = true;
				}

				ClientFrame.getInstance().setSessionFlag(flag);
				break;
			}
			case 9:
				ClientFrame.getInstance().sendCommand(data, len);
				break;
			case 10:
				ClientFrame.getInstance().finishUpgrade(data[0]);
				if (data[0] == 0) {
					this.serverFlags |= 256;
				}
				break;
			case 11:
			case 13:
			case 14:
			case 16:
			case 18:
			case 19:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 51:
			case 52:
			case 54:
			case 56:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			default:
				break;
			case 12:
				LanguageStrings.getInstance().loadResource(data, 0, len);
				ClientFrame.getInstance().initSession();
				break;
			case 15:
				ClientFrame.getInstance().receiveMacroList(data, 0, len);
				break;
			case 17: {
				String text = SysUtil.decodeString(data, 0, len);
				ClientFrame.getInstance().setWindowTitle(text);
				break;
			}
			case 20:
				if (data[0] == 1 && data[1] != 0) {
				}
				break;
			case 21:
				// The payload holds two fixed 32-byte text fields, at offsets 0 and 32.
				this.occupiedKvmText = SysUtil.bytesToString(data, 0, 32);
				this.occupiedKmText = SysUtil.bytesToString(data, 32, 32);
				ClientFrame.getInstance().updateOccupiedMessage(this.occupiedKvmText, this.occupiedKmText);
				break;
			case 50:
				ClientFrame.getInstance().applyStateUpdate(data, 0, len);
				break;
			case 53:
				ClientFrame.getInstance().receiveConfig(data, 0);
				break;
			case 55:
				ClientFrame.getInstance().receiveStrings(data, 0, len);
				break;
			case 57:
				try {
					BufferedImage image = ImageIO.read(new ByteArrayInputStream(data, 0, len));
					ClientFrame.getInstance().receiveImage(image);
				} catch (Exception e) {
					SysUtil.reserved();
				}
				break;
			case 80: {
				String text;
				String[] parts;
				// Keeps only the text before the first '#' as the server name.
				serverName = (parts = (text = SysUtil.bytesToString(data, 0, len)).split("#"))[0];
				break;
			}
			case 100:
				// The first four bytes, big-endian, select the channel multiplexer mode.
				int value = SysUtil.readIntBE(data, 0);
				this.channel.setMode(value);
				break;
		}

		return true;
	}

	/**
	 * Writes a 17-byte header: -42, the int 2, the payload length plus 8 (covering stream id and
	 * sequence), the stream id and the sequence. The payload follows in a second write, so the
	 * lock must cover both.
	 */
	private synchronized void sendFramePacket(int channelType, int streamId, int sequence, byte[] data, int offset, int length) throws IOException {
		byte[] msg = new byte[20];
		msg[0] = -42;
		SysUtil.writeIntBE(msg, 1, 2);
		SysUtil.writeIntBE(msg, 5, length + 8);
		SysUtil.writeIntBE(msg, 9, streamId);
		SysUtil.writeIntBE(msg, 13, sequence);
		this.writeBytes(msg, 0, 17);
		this.writeBytes(data, 0, length);
	}

	/**
	 * Writes a clear 9-byte header of -42, type and length, then the payload. With encrypted set,
	 * the type gets its high bit and the payload is encrypted in place, changing the caller's
	 * array.
	 */
	public final synchronized void sendEncryptedData(int type, byte[] data, int offset, int length, boolean encrypted) throws IOException, ShortBufferException {
		if (encrypted) {
			type |= Integer.MIN_VALUE;
		}

		byte[] msg;
		(msg = new byte[20])[0] = -42;
		SysUtil.writeIntBE(msg, 1, type);
		if (encrypted && length > 0) {
			this.sendCipher.update(data, offset, length, data, offset);
		}

		SysUtil.writeIntBE(msg, 5, length);
		synchronized (this) {
			this.writeBytes(msg, 0, 9);
			if (length > 0) {
				this.writeBytes(data, offset, length);
			}

		}
	}

	public final void sendRefreshRequest() {
		try {
			this.sendEncryptedData(5, null, 0, 0, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Waits in 10 ms steps until the reader thread has finished any frame update, so the type-14
	 * message never goes out in the middle of one.
	 */
	public final void sendUpdateAck() {
		try {
			while (this.inFrameUpdate) {
				SysUtil.sleepMillis(10);
			}

			this.sendEncryptedData(14, null, 0, 0, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	public final void sendClipboard(byte[] data, int offset, int length) {
		try {
			this.sendEncryptedData(16, data, offset, length, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	public final void sendCutText(byte[] data, int offset, int length) {
		try {
			this.sendEncryptedData(6, data, offset, length, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	final synchronized void sendSyncRequest() {
		byte[] msg = new byte[4];
		msg[0] = -51;
		msg[1] = 0;
		msg[2] = 0;
		msg[3] = 0;

		try {
			this.sendCipher.update(msg, 1, 3, msg, 1);
			if (this.writer != null) {
				this.writeRaw(msg);
			}
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Writes length big-endian into 4 bytes, then overwrites byte 0 with -50, so only the low 24
	 * bits survive: 300 gives -50, 0, 1, 44. The header tail and the data are encrypted in place.
	 */
	final synchronized boolean sendRawData(byte[] data, int length) {
		byte[] msg;
		SysUtil.writeIntBE(msg = new byte[4], 0, length);
		msg[0] = -50;
		if (this.writer == null) {
			return false;
		} else {
			try {
				this.sendCipher.update(msg, 1, 3, msg, 1);
				this.writeRaw(msg);
				this.sendCipher.update(data, 0, length, data, 0);
				this.writeBytes(data, 0, length);
			} catch (Exception e) {
				SysUtil.reserved();
				return false;
			}

			return true;
		}
	}

	/**
	 * For type 1 the payload is the type byte, data length, data, extra length and extra, giving 9
	 * plus both sizes. Other types send only the type byte. Both go as encrypted type-8 messages.
	 */
	public final boolean sendTransfer(int type, byte[] data, byte[] extra) {
		try {
			int length = 0;
			byte[] msg2;
			if (type == 1) {
				(msg2 = new byte[data.length + extra.length + 20])[0] = (byte) type;
				SysUtil.writeIntBE(msg2, 1, data.length);
				System.arraycopy(data, 0, msg2, 5, data.length);
				int pos = 5 + data.length;
				SysUtil.writeIntBE(msg2, pos, extra.length);
				pos += 4;
				System.arraycopy(extra, 0, msg2, pos, extra.length);
				length = pos + extra.length;
			} else {
				(msg2 = new byte[1])[0] = (byte) type;
				++length;
			}

			this.sendEncryptedData(8, msg2, 0, length, true);
			return true;
		} catch (Exception e) {
			SysUtil.reserved();
			return false;
		}
	}

	final void sendCapability(int code, int value) {
		byte[] msg = new byte[2];
		msg[0] = (byte) code;
		msg[1] = (byte) value;

		try {
			this.sendEncryptedData(25, msg, 0, 2, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	/**
	 * Needs a writer; writeBytes below silently drops the data when there is none.
	 */
	private synchronized void writeRaw(byte[] data) throws IOException {
		this.writer.write(data, 0, data.length);
	}

	private synchronized void writeBytes(byte[] data, int offset, int length) throws IOException {
		if (this.writer != null) {
			this.writer.write(data, offset, length);
		}

	}

	final synchronized void sendCustomCommand() {
		try {
			ClientFrame.connection.sendEncryptedData(59, null, 0, 0, false);
		} catch (Exception e) {
			SysUtil.reserved();
		}

	}

	/**
	 * The unchecked cast to T is erased at runtime, so any Throwable is rethrown without being
	 * declared; the return type lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
