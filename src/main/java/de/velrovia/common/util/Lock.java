package de.velrovia.common.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class Lock implements ActionListener, Runnable {
	
	protected static final String EXT = ".lck";
	protected static final long lockTime = 3000;
	private static File lockFile;
	private static ServerSocket socket;
	private long nextTime = System.currentTimeMillis();
	
	/**
	 * Locks either a port (if the name is a number) or a file which is updated regularly while the
	 * program is running. For uniqueness the program just has to test, if the file is alive.
	 * If so, the lock fails. Usually the user will use the same name for files
	 * of the same type, so only a single instance along all equal files will work. 
	 * @param name name of the file or port to be used
	 * @return true, if lock was successful (no other instance found)
	 */
	public static boolean lock(String name) {
		try {
			// A numeric name locks a port. The modulo maps it below 65535, e.g. 70000 becomes
			// 4465.
			int port = Integer.parseInt(name) % 65535; 
			return lock(port);
		} catch (NumberFormatException nfe) {
			try {
				if (!name.endsWith(EXT)) {
					name += EXT;
				}
				lockFile = new File(name);
				if (lockFile.exists()) {
					// there is already a lock; check if it's meant to be a lock by comparing time
					// if lastModified is later than now, this is meant as a lock
					long now = System.currentTimeMillis();
					// A running instance keeps the modification time at or ahead of now. A file
					// left by an ended run has a past time and is taken over.
					if (lockFile.lastModified() >= now) {
						return false;
					}
				} else {
					lockFile.createNewFile();
				}
				// register the lock to be deleted on exit
				lockFile.deleteOnExit();
				// mark the file as alive at once, then start the timer updating modification time
				Lock lock = new Lock();
				lock.actionPerformed(null);
				new UpdateTimer(lock, lockTime / 5, true);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
	
	private Lock() {
		// do nothing, just make constructor private not to be called from outside
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// nextTime moves 3000 ms ahead once less than half of that is left, so the timestamp stays
		// ahead of the current time while ticks keep arriving.
		long now = System.currentTimeMillis();
		if (now + lockTime / 2 >= nextTime) {
			nextTime = now + lockTime;
			lockFile.setLastModified(nextTime);
		}
	}

	@Override
	public void run() {
		// while the socket is alive, the resource is needed and so the application should not be started
		while (true) {
			try {
				// Accepting in a loop keeps the port bound for the lifetime of the process.
				Lock.socket.accept();
			} catch (IOException e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Static lock method. If this method is executed once, all later calls with the same port will fail.
	 * Thus there cannot be started the same program twice on the same computer.
	 * @param port port to occupy
	 * @return true, if the given port could be occupied (and so didn't already exist)
	 */
	public static boolean lock(int port) {
		try {
			InetSocketAddress addr = new InetSocketAddress("localhost", port);
			// Binds on loopback only. A second bind on the same port throws an IOException, which
			// reports an existing instance.
			Lock.socket = new ServerSocket(port, 50, addr.getAddress());
			// now start listening for requests
			new Thread(new Lock(), "Port-Lock " + port).start();
			return true;
		} catch (IOException ex) {
			// port already occupied --> application already started
			return false;
		}
	}
	
}
