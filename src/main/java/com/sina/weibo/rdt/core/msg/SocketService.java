package com.sina.weibo.rdt.core.msg;

import com.sina.weibo.rdt.core.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the debug relay over one TCP connection: each message is one line of JSON text.
 * Messages sent before the connection is up wait for it, in order.
 */
public class SocketService implements MessageService {
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile Handler handler;
    private volatile boolean released;

    private void connect() {
        try {
            socket = new Socket(Constants.MessageService.host, Constants.MessageService.port);
        } catch (IOException e) {
            // a null channel tells the handler that no connection could be made
            if (handler != null) {
                handler.handle(null, e.toString());
            }
            return;
        }
        Thread reader = new Thread(this::read, "rdt-socket");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        Socket s = socket;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
                    StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (handler != null && !line.isEmpty()) {
                    handler.handle(s.getInetAddress().getHostAddress() + ":" + s.getPort(), line);
                }
            }
        } catch (IOException e) {
            // the connection closed
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
            // a null channel tells the handler that the relay ended the connection
            if (!released && handler != null) {
                handler.handle(null, "the connection closed");
            }
        }
    }

    @Override
    public void bindHandler(Handler handler) {
        this.handler = handler;
        // connects only now, so that a connection refused at once still reaches the handler
        writer.execute(this::connect);
    }

    @Override
    public void sendData(String data) {
        if (released || data == null) {
            return;
        }
        writer.execute(() -> {
            Socket s = socket;
            if (s == null || s.isClosed()) {
                return;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write((data.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // the relay went away; the next Reconnect opens a new connection
            }
        });
    }

    @Override
    public void release() {
        released = true;
        writer.execute(() -> {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // already closed
            }
        });
        writer.shutdown();
    }
}
