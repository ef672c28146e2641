// Stand-in for the push gateway (auth and long-connection servers), which can't be had: one small
// local TCP server that speaks the protocol of com.sina.push as its packet classes write and read
// it. Each connection shakes hands (version reply, then an rc4 key, mode 1), then answers an auth
// request (type 11) with an AuthPacket (12) naming itself as the gateway, a login (14) with a
// LoginResponse (15) followed by the messages queued with push(), heartbeats (16, 34) with their
// replies (17, 35), and takes the acks (19) of the pushed messages.
package com.sina.push.gateway;

import com.sina.push.socket.BinaryMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PushGateway {
    /** Seconds until the next heartbeat, as the heartbeat replies say. */
    private static final int HEARTBEAT_INTERVAL = 270;

    private final List<String[]> queued = new CopyOnWriteArrayList<>();
    private final List<Session> loggedIn = new CopyOnWriteArrayList<>();
    private final Map<String, String> aids = new ConcurrentHashMap<>();
    private final AtomicLong nextMsgId = new AtomicLong(1000);
    private final AtomicInteger aidCount = new AtomicInteger();
    private final List<Long> acks = new CopyOnWriteArrayList<>();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger logins = new AtomicInteger();
    private ServerSocket server;

    /** Starts on the loopback address; port 0 takes a free port. */
    public PushGateway start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> new Session(socket).run(), "push-gateway-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-gateway");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing
        }
        for (Session s : loggedIn) {
            s.close();
        }
    }

    /**
     * Pushes a message: data is the message json, extra the flat extra json. Sent at once to the
     * clients logged in, and to each client that logs in later.
     */
    public void push(String data, String extra) {
        String[] message = {data, extra};
        queued.add(message);
        for (Session s : loggedIn) {
            s.send(message);
        }
    }

    /** The ids of the pushed messages that clients acknowledged. */
    public List<Long> acks() {
        return new ArrayList<>(acks);
    }

    public int heartbeats() {
        return heartbeats.get();
    }

    public int logins() {
        return logins.get();
    }

    private final class Session {
        private final Socket socket;
        private byte[] rc4Key;
        private int serial;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] version = readFrame(in);
                if (version == null || type(version) != 0) {
                    return;
                }
                // version 0 (plain heartbeats), encrypt mode 1 (rc4 key sent as is), no compression
                write(raw(2, new byte[]{0, 0, 0, 0, 1, 0}));
                byte[] keyFrame = readFrame(in);
                if (keyFrame == null || type(keyFrame) != 3) {
                    return;
                }
                rc4Key = new Reader(body(keyFrame)).bytes();
                write(raw(4, new byte[0]));
                byte[] frame;
                while ((frame = readFrame(in)) != null) {
                    handle(type(frame), new Reader(rc4(body(frame))));
                }
            } catch (IOException | RuntimeException e) {
                // the client went away
            } finally {
                loggedIn.remove(this);
            }
        }

        private void handle(int type, Reader in) throws IOException {
            switch (type) {
                case 11: { // auth: aid, gateway id, ua, app id, gsid, uid, device id, flag
                    String aid = in.string();
                    in.string();
                    String ua = in.string();
                    String known = aid.isEmpty() ? aids.computeIfAbsent(ua, k -> "aid" + (1000 + aidCount.incrementAndGet())) : aid;
                    reply(12, builder(12).putInt(0, 1).putString(known).putInt(0, 1)
                            .putString("127.0.0.1").putInt(port(), 2));
                    break;
                }
                case 14: // login: gdid, app id, aid, master[, version, net status]
                    logins.incrementAndGet();
                    reply(15, builder(15).putInt(0, 1));
                    loggedIn.add(this);
                    for (String[] message : queued) {
                        send(message);
                    }
                    break;
                case 16:
                    heartbeats.incrementAndGet();
                    reply(17, builder(17).putInt(HEARTBEAT_INTERVAL, 2));
                    break;
                case 34: {
                    heartbeats.incrementAndGet();
                    in.string();
                    reply(35, builder(35).putInt(in.integer(2), 2));
                    break;
                }
                case 19:
                    acks.add(Long.parseLong(in.string()));
                    break;
                case 22: // click feedback: received
                    reply(23, builder(23).putString(in.string()).putInt(0, 1));
                    break;
                default:
                    break;
            }
        }

        void send(String[] message) {
            try {
                reply(18, builder(18).putLong(nextMsgId.getAndIncrement()).putInt(1, 1)
                        .putString(message[0]).putString(message[1]));
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing
            }
        }

        private BinaryMessage.MessageBuilder builder(int type) {
            return new BinaryMessage.MessageBuilder((byte) 1, (byte) type, (byte) serial++);
        }

        private void reply(int type, BinaryMessage.MessageBuilder builder) throws IOException {
            byte[] data = builder.build().getData();
            int offset = (((data[0] & 0xC0) >> 6) + 1) + 3;
            byte[] body = new byte[data.length - offset];
            System.arraycopy(data, offset, body, 0, body.length);
            System.arraycopy(rc4(body), 0, data, offset, body.length);
            write(data);
        }

        private synchronized void write(byte[] data) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }

        private byte[] raw(int type, byte[] tail) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(0);
            content.write(type);
            content.write(serial++);
            content.write(tail, 0, tail.length);
            byte[] length = BinaryMessage.LengthCodec.encodeLength(content.size());
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(length, 0, length.length);
            frame.write(content.toByteArray(), 0, content.size());
            return frame.toByteArray();
        }

        private byte[] rc4(byte[] data) {
            if (rc4Key == null || data.length == 0) {
                return data;
            }
            try {
                Cipher cipher = Cipher.getInstance("RC4");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rc4Key, "RC4"));
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One frame: the length (its top two bits tell how many bytes it takes) and the content. */
    private static byte[] readFrame(DataInputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            return null;
        }
        int sizeLength = ((first & 0xC0) >> 6) + 1;
        int length = first & 0x3F;
        for (int i = 1; i < sizeLength; i++) {
            length = (length << 8) | in.readUnsignedByte();
        }
        byte[] content = new byte[length];
        in.readFully(content);
        return content;
    }

    private static int type(byte[] content) {
        return content[1];
    }

    private static byte[] body(byte[] content) {
        byte[] body = new byte[content.length - 3];
        System.arraycopy(content, 3, body, 0, body.length);
        return body;
    }

    /** Reads the fields of a body in order, as MessageBuilder writes them. */
    private static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        int integer(int size) {
            int value = 0;
            for (int i = 0; i < size; i++) {
                value = (value << 8) | (data[pos++] & 0xFF);
            }
            return value;
        }

        byte[] bytes() {
            int sizeLength = ((data[pos] & 0xC0) >> 6) + 1;
            int length = data[pos++] & 0x3F;
            for (int i = 1; i < sizeLength; i++) {
                length = (length << 8) | (data[pos++] & 0xFF);
            }
            byte[] value = new byte[length];
            System.arraycopy(data, pos, value, 0, length);
            pos += length;
            return value;
        }

        String string() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }
    }

    /** Alone: java -cp target/classes com.sina.push.gateway.PushGateway [port] */
    public static void main(String[] args) throws Exception {
        PushGateway gateway = new PushGateway().start(args.length > 0 ? Integer.parseInt(args[0]) : 4828);
        System.out.println("push gateway on port " + gateway.port());
        Thread.currentThread().join();
    }
}
