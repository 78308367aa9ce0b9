package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.EventQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.Test;

public class DirectConnectWrongPasswordTest {

    /** StartupCheck ends the program when ClientFrame.connect answers false. */
    @Test
    public void wrongPasswordEndsWithAMessage() throws Exception {
        StandInClient.startDevice();
        ConnectionArguments info = new ConnectionArguments();
        info.host = "127.0.0.1";
        info.port = StandInClient.port;
        info.userName = StandInClient.USER;
        info.password = "wrong";
        FutureTask<Boolean> start = new FutureTask<Boolean>(() -> ClientFrame.connect(info));
        EventQueue.invokeLater(start);
        JOptionPane message = StandInClient.waitForShowing(JOptionPane.class, p -> true);
        assertEquals("Login Fail. Please try again.", message.getMessage());
        StandInClient.onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
        assertFalse(start.get(20, TimeUnit.SECONDS));
        assertNull(ClientFrame.instance);
    }
}
