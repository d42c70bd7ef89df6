// Stand-in for a user's mail server: an IMAP and a POP3 server on this machine over one mailbox.
package com.dradania.serverstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves one user's mailbox, all of whose mails are unseen, over IMAP (LOGIN, SELECT, UID SEARCH,
 * UID FETCH of INTERNALDATE and the From header, LOGOUT) and POP3 (USER, PASS, LIST, TOP, QUIT).
 */
public final class MailStandIn implements AutoCloseable {

    private final String mUser;
    private final String mPassword;
    private final List<String[]> mMails = new ArrayList<>();
    private final ServerSocket mImap;
    private final ServerSocket mPop;

    public MailStandIn(String aUser, String aPassword) throws IOException {
        mUser = aUser;
        mPassword = aPassword;
        mImap = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        mPop = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        accept(mImap, true);
        accept(mPop, false);
    }

    /** Puts a mail from aFrom (a From header value) received at aTime into the mailbox. */
    public synchronized void addMail(String aFrom, long aTime) {
        mMails.add(new String[] {aFrom, String.valueOf(aTime)});
    }

    public int getImapPort() {
        return mImap.getLocalPort();
    }

    public int getPopPort() {
        return mPop.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        mImap.close();
        mPop.close();
    }

    private void accept(ServerSocket aServer, boolean aImap) {
        Thread thread = new Thread(() -> {
            while (!aServer.isClosed()) {
                try (Socket socket = aServer.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = socket.getOutputStream();
                    if (aImap) {
                        imap(in, new PrintWriter(out, true));
                    } else {
                        pop(in, new PrintWriter(out, true));
                    }
                } catch (IOException e) {
                    // closed or client gone
                }
            }
        }, aImap ? "imap-stand-in" : "pop-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static String format(String aPattern, long aTime) {
        SimpleDateFormat format = new SimpleDateFormat(aPattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(aTime));
    }

    private static void send(PrintWriter aOut, String aLine) {
        aOut.print(aLine + "\r\n");
        aOut.flush();
    }

    private void imap(BufferedReader aIn, PrintWriter aOut) throws IOException {
        boolean loggedIn = false;
        send(aOut, "* OK IMAP4rev1 ready");
        String line;
        while ((line = aIn.readLine()) != null) {
            String[] words = line.split(" ");
            String tag = words[0];
            String command = (words.length > 1) ? words[1].toUpperCase(Locale.US) : "";
            if (command.equals("LOGIN") && words.length > 3) {
                // The password is an atom or a quoted string, whose \\ and \" stand for \ and ".
                String password = line.substring(tag.length() + words[1].length() + words[2].length() + 3);
                if (password.startsWith("\"") && password.endsWith("\"")) {
                    password = password.substring(1, password.length() - 1).replaceAll("\\\\(.)", "$1");
                }
                loggedIn = mUser.equals(words[2]) && mPassword.equals(password);
                send(aOut, tag + (loggedIn ? " OK LOGIN completed" : " NO LOGIN failed"));
            } else if (command.equals("LOGOUT")) {
                send(aOut, "* BYE");
                send(aOut, tag + " OK LOGOUT completed");
                return;
            } else if (!loggedIn) {
                send(aOut, tag + " NO not logged in");
            } else if (command.equals("SELECT")) {
                // SELECT answers only with EXISTS and the tagged OK, whereas an IMAP server also
                // sends at least FLAGS, RECENT and the UIDVALIDITY code on selecting a mailbox.
                send(aOut, "* " + mMails.size() + " EXISTS");
                send(aOut, tag + " OK [READ-WRITE] SELECT completed");
            } else if (command.equals("UID") && words[2].equalsIgnoreCase("SEARCH")) {
                // Any search criteria after SEARCH are ignored and every mail's UID (its 1-based
                // place in the list) is returned, since all mails here count as unseen; an IMAP
                // server returns only the messages matching the criteria.
                StringBuilder uids = new StringBuilder("* SEARCH");
                for (int uid = 1; uid <= mMails.size(); uid++) {
                    uids.append(' ').append(uid);
                }
                send(aOut, uids.toString());
                send(aOut, tag + " OK SEARCH completed");
            } else if (command.equals("UID") && words[2].equalsIgnoreCase("FETCH")) {
                // Only one plain UID is taken here, not an IMAP sequence set such as 1:*, and the
                // requested data items are ignored: the answer always carries INTERNALDATE and the
                // From header.
                int uid = Integer.parseInt(words[3]);
                if (uid >= 1 && uid <= mMails.size()) {
                    String[] mail = mMails.get(uid - 1);
                    String header = "From: " + mail[0] + "\r\n\r\n";
                    send(aOut, "* " + uid + " FETCH (UID " + uid + " INTERNALDATE \""
                            + format("dd-MMM-yyyy HH:mm:ss Z", Long.parseLong(mail[1]))
                            + "\" BODY[HEADER.FIELDS (FROM)] {" + header.length() + "}");
                    send(aOut, "From: " + mail[0]);
                    send(aOut, "");
                    send(aOut, ")");
                }
                send(aOut, tag + " OK FETCH completed");
            } else {
                send(aOut, tag + " BAD unknown command");
            }
        }
    }

    private void pop(BufferedReader aIn, PrintWriter aOut) throws IOException {
        String user = null;
        boolean loggedIn = false;
        send(aOut, "+OK POP3 ready");
        String line;
        while ((line = aIn.readLine()) != null) {
            String[] words = line.split(" ");
            String command = words[0].toUpperCase(Locale.US);
            if (command.equals("USER") && words.length > 1) {
                user = words[1];
                send(aOut, "+OK");
            } else if (command.equals("PASS") && words.length > 1) {
                loggedIn = mUser.equals(user) && mPassword.equals(words[1]);
                send(aOut, loggedIn ? "+OK logged in" : "-ERR authentication failed");
            } else if (command.equals("QUIT")) {
                send(aOut, "+OK bye");
                return;
            } else if (!loggedIn) {
                send(aOut, "-ERR not logged in");
            } else if (command.equals("LIST")) {
                send(aOut, "+OK " + mMails.size() + " messages");
                for (int id = 1; id <= mMails.size(); id++) {
                    // The size given is the From value's length plus 64, not the message's octet
                    // count that POP3 LIST reports.
                    send(aOut, id + " " + (mMails.get(id - 1)[0].length() + 64));
                }
                send(aOut, ".");
            } else if (command.equals("TOP") && words.length > 1) {
                int id = Integer.parseInt(words[1]);
                if (id < 1 || id > mMails.size()) {
                    send(aOut, "-ERR no such message");
                    continue;
                }
                String[] mail = mMails.get(id - 1);
                send(aOut, "+OK");
                send(aOut, "From: " + mail[0]);
                send(aOut, "Date: " + format("EEE, dd MMM yyyy HH:mm:ss Z", Long.parseLong(mail[1])));
                send(aOut, "");
                send(aOut, ".");
            } else {
                send(aOut, "-ERR unknown command");
            }
        }
    }
}
