/*
 * Starts the library, stores one mail account for each protocol in its database and reads it back,
 * then runs the matching mail client against a local mail server that holds one message. One loop
 * body serves IMAP and then POP3, and only the address, port and client class change between
 * passes. Each check reports through a listener that may run on another thread, so the test polls
 * until a result code arrives. It then checks the sender address and the date of the newest unseen
 * mail.
 */
package com.dradania.casiolib.email;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.MailAccountInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.serverstandin.MailStandIn;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Mail check: the stored account logs in over IMAP and POP3 and finds the newest unseen mail. */
@RunWith(AppTestRunner.class)
public class MailClientTest {

    @Test
    public void imapAndPopFindNewMailWithStoredAccount() throws Exception {
        Context context = TestCasioLib.start();
        // A fixed device id is written before any account is stored or read, so every run starts
        // from the same secure setting.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f09c1d2e4b687");
        // Rounded down to a whole second, so 1700000000123 becomes 1700000000000; the date the
        // client reports can then equal it exactly in the last assertion.
        long now = System.currentTimeMillis() / 1000 * 1000;
        try (MailStandIn server = new MailStandIn("bob", "s3cret")) {
            // The mail is dated one minute before now, which is earlier than the limit now + 60000
            // that both clients receive.
            server.addMail("Alice <alice@example.com>", now - 60000);
            CasioLibDBHelper db = CasioLib.getInstance().getDBHelper();
            for (boolean imap : new boolean[] {true, false}) {
                MailAccountInfo account = new MailAccountInfo();
                account.setAddress(imap ? "bob@imap.example" : "bob@pop.example");
                account.setAccountName("bob");
                account.setAccountPassword("s3cret");
                account.setServerName("127.0.0.1");
                account.setServerPort(imap ? server.getImapPort() : server.getPopPort());
                account.setIsImap(imap);
                account.setIsEnabled(true);
                db.insertOrUpdateMailAccountInfo(account);
                // Reading the account back by address means the client gets what the database
                // returns, not the object built above.
                MailAccountInfo stored = db.getMailAccountInfo(account.getAddress());
                assertEquals("s3cret", stored.getAccountPassword());

                // Holders let the listener lambda hand both results back to the test thread.
                AtomicReference<NewMailInfo> mail = new AtomicReference<>();
                AtomicReference<ResultCode> code = new AtomicReference<>();
                IOnFinishedMailCheckListener listener = (aNewMailInfo, aCode) -> {
                    mail.set(aNewMailInfo);
                    code.set(aCode);
                };
                if (imap) {
                    new ImapMailClient(context).checkNewMail(CasioLibUtil.DeviceType.GPW_2000, stored, false, now + 60000, false, listener);
                } else {
                    new PopMailClient(context).checkNewMail(CasioLibUtil.DeviceType.GPW_2000, stored, false, now + 60000, false, listener);
                }
                // Only the code is awaited: the listener sets the mail before the code, so a
                // non-null code means the mail is already set.
                TestSupport.waitFor(() -> code.get() != null);
                assertEquals(ResultCode.SUCCESS, code.get());
                assertEquals("alice@example.com", mail.get().getAddress());
                assertEquals(now - 60000, mail.get().getDate());
            }
        }
    }
}
