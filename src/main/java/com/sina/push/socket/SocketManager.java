/*
 * Owns one TCP connection to the push server, opened directly or through ProxyConnector, and runs
 * a handshake inside the constructor before any other use. Frames are length-prefixed
 * BinaryMessages: readResponseData reads exactly one frame, and sendAndReceive pairs a write with
 * that read under a 15-second TimeoutTask that closes the socket. The version reply decides
 * cipherStatus. When it becomes 2 or 3, sendMessage encrypts each body in place with the RC4 key
 * sent during the handshake, and parseMessage decrypts it; the prefix and header bytes stay clear.
 * The static flags are reset by every new instance and are therefore shared by all of them.
 */
package com.sina.push.socket;

import android.content.Context;

import com.sina.push.exception.PushException;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.message.Rc4KeyMessage;
import com.sina.push.message.VersionMessage;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;
import java.util.Timer;

import javax.net.ssl.TrustManager;

public class SocketManager {

    /**
     * Static, so shared by every instance; each constructor resets it to 0.
     */
    public static int sessionFlag = 0;

    /**
     * Static and shared; set to 1 once an RC4 key exchange succeeds, and reset to 0 when the
     * server picks mode 2 or a new instance starts.
     */
    public static int cipherFlag = 0;
    private int cipherStatus = 1; // 0：握手失败；1：不加密；2、3：加密收发

    /**
     * Created by sendRc4Key during the handshake and used afterwards for both sending and
     * receiving.
     */
    private byte[] rc4Key;

    protected Socket socket = null;
    private OutputStream outputStream = null;
    private BufferedInputStream inputStream = null;
    private Context context;
    MpsLog mpsLog;
    private int connectType;

    /**
     * ver is used as the host name or IP literal. Proxy mode needs both isProxy and a stored user
     * name; otherwise a direct connection is made.
     */
    public SocketManager(String ver, int port, Context context, boolean isProxy, int connectType)
            throws IOException, PushException {
        LogUtil.info("SocketManager init,host:" + ver + ",port:" + port);
        this.context = context;
        this.connectType = connectType;
        mpsLog = PreferenceUtil.getInstance(context).getMPSLog();
        mpsLog.setProxy(isProxy ? 1 : 0);
        // With an unknown network status it throws before any socket is created.
        if (NetworkMonitor.getNetStatus(context) == NetworkMonitor.NetStatus.UNKNOW) {
            LogUtil.info("socket's connection is unopen");
            throw new IOException("NoSignalException");
        }
        NetworkMonitor.refresh(context);
        // Reset for the new connection; the handshake may then set cipherFlag to 1.
        sessionFlag = 0;
        cipherFlag = 0;
        String usrname = PreferenceUtil.getInstance(context).getFreeUserName();
        LogUtil.info("SocketManager usrname:" + usrname);
        LogUtil.info("SocketManager isProxy:" + isProxy);
        mpsLog.setConnectType(this.connectType);
        if (usrname != null && isProxy) {
            socket = connectProxy(ver, port, usrname, 0);
            LogUtil.info("Establish proxy socket: host=" + ver + ", port=" + port);
            outputStream = socket.getOutputStream();
            inputStream = new BufferedInputStream(
                    socket.getInputStream());
        } else {
            socket = new Socket();
            LogUtil.info("Establish normal socket.");

            // A timeout of 0 makes reads block without limit, so a stalled read ends only when
            // TimeoutTask closes the socket.
            socket.setSoTimeout(0);
            boolean isSocketIp = isIpAddress(ver);
            String host;
            // The host is resolved here only for connectType 1 with a host name, so mpsLog can
            // time the DNS lookup; in other cases InetSocketAddress resolves it.
            if (1 == this.connectType && !isSocketIp) {
                mpsLog.markDnsStart();
                host = InetAddress.getByName(ver).getHostAddress();
                mpsLog.markDnsEnd();
            } else {
                host = ver;
            }

            if (1 == this.connectType) {
                mpsLog.setHost(host);
            }

            InetSocketAddress conn = new InetSocketAddress(host, port);
            // The connect attempt times out after 10 seconds.
            socket.connect(conn, 10 * 1000);
            LogUtil.info("Establish socket: host=" + ver + ", port=" + port + ", localIP = " + socket.getLocalAddress().getHostAddress() + ", socket ip = " + socket.getInetAddress().getHostAddress() );
            outputStream = socket.getOutputStream();
            inputStream = new BufferedInputStream(
                    socket.getInputStream());
        }

        // A failed handshake closes the socket before the exception leaves the constructor, so no
        // half-open connection remains.
        try {
            handshake();
        } catch (Exception e) {
            closeConnection();
            throw e;
        }

    }


    /**
     * Each call creates a new Timer with one task that fires after 15000 ms; the caller must
     * cancel it, as sendAndReceive does in finally, or the timer will close the connection.
     */
    private Timer startTimeoutTimer() {
        try {
            Timer timer = new Timer();
            timer.schedule(new TimeoutTask(this), 15000L);
            return timer;
        } catch (Exception e) {
            LogUtil.error("timeOutTimer error");
            throw e;
        }
    }

    /**
     * 单纯发送消息
     *
     * @param msg
     */
    public void sendMessage(BinaryMessage msg) throws IOException {
        byte[] data;
        PushUtils.logHexBytes("sendMessageOnly pre encrypt", msg.getData());
        LogUtil.info("CipherHelper: sendMsgOnly, mStatus = " + cipherStatus);
        // Only the bytes from getBodyOffset on are encrypted, and they are written back into msg's
        // own array when their length is unchanged, so msg holds ciphertext after this call while
        // its prefix and type byte stay readable.
        if (2 == cipherStatus
                || cipherStatus == 3) {
            encryptMessage(msg);
            PushUtils.logHexBytes("sendMessageOnly after encrypt", msg.getData());
        }

        try {
            data = msg.getData();
            // A null or empty frame is skipped without error.
            if (data != null && data.length > 0) {
                LogUtil.info("数据发送大小::" + data.length);
                outputStream.write(data);
                outputStream.flush();
                LogUtil.info("数据发送成功");
            }
        } catch (Exception e) {
            // Any failure, including an IOException from the stream, is rethrown as a new
            // IOException that names the message type.
            throw new IOException("sendMessageOnly Exception, msg type = " + msg.getType() + ":" + e.getMessage());
        }
    }

    /**
     * 建立连接时获取代理连接
     *
     * @param host
     * @param port
     * @param username
     * @return
     */
    protected Socket connectProxy(String host, int port, String username, int timeout) throws IOException {
        // timeout is passed straight to ProxyConnector; the constructor passes 0.
        InetSocketAddress srvr = new InetSocketAddress(host, port);
        ProxyConnector pc = new ProxyConnector(srvr);
        pc.setUserName(username);
        return pc.connect(timeout);
    }

    /**
     * Works in place like encryptMessage: the decrypted body replaces the payload only when its
     * length matches; otherwise data is left as received.
     */
    private void decryptMessage(BinaryMessage msg) {
        byte[] body = msg.getBody();
        body = CipherUtil.decrypt(body, rc4Key);
        int offset = msg.getBodyOffset();
        byte[] source = msg.getData();
        if (source.length == offset + body.length)
            System.arraycopy(body, 0, source, offset, body.length);
    }

    /**
     * 发送请求并解析响应消息
     *
     * @param message
     * @return
     * @throws PushException
     * @throws IOException
     */
    public BinaryMessage sendMessageWithResponse(BinaryMessage message) throws PushException, IOException {
        // A null or empty reply becomes an IOException, so callers always get a parsed message.
        byte[] binData = sendAndReceive(message);
        if (binData == null || binData.length <= 0) {
            throw new IOException("sendMessageWithResponse raw is null");
        }
        PushUtils.logHexBytes("sendMessageWithResponse 接收数据:", binData);
        return parseMessage(binData);
    }

    /**
     * 读取一条服务器消息
     *
     * @return
     * @throws PushException
     * @throws IOException
     */
    public BinaryMessage readBinMessage() throws PushException, IOException {
        // Reads one frame without sending anything and without the timeout timer, so it blocks
        // until a frame arrives or the socket is closed.
        byte[] binData = readResponseData();
        if (binData.length <= 0) {
            throw new IOException("readBinMessage raw is null");
        }
        PushUtils.logHexBytes("接收到消息::", binData);
        return parseMessage(binData);
    }

    /**
     * Same in-place pattern as decryptMessage; it runs only when cipherStatus is 2 or 3.
     */
    private void encryptMessage(BinaryMessage msg) {
        byte[] body = msg.getBody();
        body = CipherUtil.encrypt(body, rc4Key);
        int offset = msg.getBodyOffset();
        byte[] source = msg.getData();
        if (source.length == offset + body.length)
            System.arraycopy(body, 0, source, offset, body.length);
    }

    /**
     * Synchronized because TimeoutTask calls it from the timer thread while another thread may be
     * blocked reading. Each step has its own try, so a failing shutdown still lets close run, and
     * setting socket to null turns a second call into a no-op.
     */
    public synchronized void closeConnection() {
        if (null != socket) {
            try {
                socket.shutdownInput();
            } catch (Exception e) {
                LogUtil.error("shutDownConnection shutdownInput error", e);
            }

            try {
                socket.shutdownOutput();
            } catch (Exception e) {
                LogUtil.error("shutDownConnection shutdownOutput error", e);
            }

            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.error("shutDownConnection close error", e);
            }
            socket = null;
        }
    }

    /**
     * dataLen is passed on, but the payload length comes from data.length, so data should be one
     * whole frame as readResponseData returns it; null or empty input gives null.
     */
    private BinaryMessage parseMessage(byte[] data) {
        BinaryMessage binMsg = null;
        if (data != null && data.length > 0) {
            int offset = 0;
            int sizeLen = getSizeLength(data[offset]);
            int dataLen = readVarInt(data, offset, sizeLen);

            binMsg = new BinaryMessage(data, sizeLen, dataLen);

            LogUtil.info("CipherHelper: handleMsg, mStatus = " + cipherStatus);
            if (cipherStatus == 2
                    || cipherStatus == 3) {
                decryptMessage(binMsg);
                PushUtils.logHexBytes("decrytData", binMsg.getData());
            }
        }

        return binMsg;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Parses the handshake reply without decryption; cipherStatus is still 1 at this point.
     */
    private void handleRawMessage(byte[] data) throws PushException, IOException {

        int offset = 0;
        int varLen = getSizeLength(data[offset]);
        int bodyLen = readVarInt(data, offset, varLen);

        BinaryMessage vermsg = new BinaryMessage(data, varLen, bodyLen);
        handleMessage(vermsg);

    }

    /**
     * 按大端字节序读取长度，首字节只取低 6 位
     *
     * @param data
     * @param offset
     * @param varLen
     * @return
     */
    private int readVarInt(byte[] data, int offset, int varLen) {
        // Example: bytes 0x81 0x02 0x03 with varLen 3 build 0x01, then 0x0102, then 0x010203 =
        // 66051. It starts at offset, so it also decodes the prefixes of fields inside a payload.
        int result = 0;
        int temp;
        int end = offset + varLen;

        for (int i = offset; i < end; ++i) {
            if (i == offset) {
                temp = data[i] & 0x3F;
                result = temp;
            } else {
                temp = data[i] & 0xFF;
                result <<= 8;
                result |= temp;
            }
        }

        return result;
    }

    /**
     * 公匙加密rc4密匙
     *
     * @param n
     * @param e
     * @return
     */
    private boolean sendRc4Key(byte[] n, byte[] e) throws PushException, IOException {
        // The key is stored before it is sent, so it stays set even when the exchange fails.
        rc4Key = CipherUtil.generateRc4Key();

        byte[] rc4Encode = rc4Key;
        // Without both n and e, the RC4 key is sent unencrypted.
        if (n != null && e != null) {
            PublicKey pubKey = CipherUtil.buildPublicKey(n, e);
            rc4Encode = CipherUtil.encryptRc4Key(rc4Key, pubKey);
            PushUtils.logHexBytes("rc4key", rc4Encode);
        }

        Rc4KeyMessage rk_msg = new Rc4KeyMessage(rc4Encode);
        LogUtil.info("握手发送RC4码::" + rk_msg);
        BinaryMessage bmsg = rk_msg.toBinaryMessage();
        // Only a null reply counts as failure; the reply's content is not checked.
        byte[] rkr = sendAndReceive(bmsg);
        if (rkr == null) {
            LogUtil.error("send rc4key Err!");
            return false;
        } else {
            LogUtil.info("接收到消息::rc4key ok");
        }
        return true;
    }

    private void handshake() throws PushException, IOException {
        // cipherStatus must stay 1 until the key exchange finishes, so the version and key
        // messages go out unencrypted and only later frames are encrypted.
        cipherStatus = 1;// 初始化加密状态
        try {
            // 记录握手的开始时间
            mpsLog.markHandshakeStart(connectType);
            // 发送版本请求

            byte[] binData = sendVersionRequest();
            if (binData != null && binData.length > 0) {
                mpsLog.markHandshakeSend(connectType);
                // handleRawMessage may read and send further frames for the key exchange, and it
                // throws an IOException when the negotiation fails.
                handleRawMessage(binData);
                LogUtil.info("握手成功");
                mpsLog.markHandshakeEnd(connectType);
            } else {
                LogUtil.error("handshake responseData Null");
            }
        } catch (PushException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("HandShakeException: " + e.getMessage());
        }

    }

    /**
     * 版本协商
     *
     * @return
     * @throws PushException,IOException
     */
    private byte[] sendVersionRequest() throws PushException, IOException {
        VersionMessage version = new VersionMessage();

        LogUtil.info("握手发送版本::" + version);

        // Sent through sendAndReceive, so the version exchange is bounded by the 15-second timer.
        BinaryMessage binMsg = version.toBinaryMessage(context);
        return sendAndReceive(binMsg);
    }

    private void cancelTimer(Timer timer) {
        LogUtil.verbose("cancelTimer");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 发送请求接收响应数据
     *
     * @param message
     * @return
     * @throws PushException
     * @throws IOException
     */
    private byte[] sendAndReceive(BinaryMessage message)
            throws PushException, IOException {
        // The timer is armed before the write, so the 15 seconds cover both sending and reading
        // the reply; if it fires, closing the socket makes the blocked read fail with an
        // IOException that is reported here with the message type.
        byte[] binData = null;
        Timer timer = null;
        try {
            mpsLog.setSendTime(System.currentTimeMillis());
            timer = startTimeoutTimer();
            sendMessage(message);
            binData = readResponseData();
            // sendTime is reset to -1 only on success, so after a failure mpsLog still holds the
            // send time.
            mpsLog.setSendTime(-1);
        } catch (PushException e) {
            LogUtil.info("sendMessageWithResp PushException", e);
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            LogUtil.info("sendMessageWithResp IOException", e);
            e.printStackTrace();
            throw new IOException("sendMessageWithResp IOException, msg type = " + message.getType() + ":" + e.getMessage());

        } catch (Exception e) {
            LogUtil.info("sendMessageWithResp Exception", e);
            e.printStackTrace();
            throw new IOException("sendMessageWithResp IOException, msg type = " + message.getType() + ":" + e.getMessage());
        } finally {
            LogUtil.info("CancelTimer");
            // Runs on every path, so a finished or failed exchange leaves no pending timeout
            // behind.
            cancelTimer(timer);
        }

        return binData;
    }

    /**
     * 读取响应数据
     * <p/>
     * 抛PushException表示作为协议的一部分，出现异常
     * <p/>
     * 抛IOException表示作为基础通信的一部现场
     *
     * @return
     * @throws PushException
     * @throws IOException
     */
    private byte[] readResponseData() throws PushException, IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        byte[] protoHead = new byte[4];

        LogUtil.verbose("得到服务器反馈数据前");
        // Reads one byte first because its top two bits say how many prefix bytes there are, at
        // most 4, which protoHead can hold.
        int readedCount = inputStream.read(protoHead, 0, 1);
        if (-1 == readedCount) {
            LogUtil.info("socket read -1, throw IOException");
            throw new IOException("getResponseData reach end");
        }
        LogUtil.verbose("得到服务器反馈数据后");

        int offset = 0;
        int sizeLength = getSizeLength(protoHead[offset]);
        // read may return fewer bytes than asked for, so this loops until the whole prefix is in;
        // end of stream here gives an IOException.
        while (readedCount < sizeLength) {
            int headRead = inputStream.read(protoHead, readedCount, sizeLength - readedCount);
            if (-1 == headRead) {
                LogUtil.info("socket read -1, throw IOException");
                throw new IOException("getResponseData reach end");
            }
            readedCount += headRead;
        }
        bytesOut.write(protoHead, offset, readedCount);

        int dataLength = readVarInt(protoHead, offset, sizeLength);
        // readedCount equals sizeLength after the loop, so size is just dataLength; e.g. prefix
        // 0x40 0x64 gives sizeLength 2, dataLength 100, size 100 and a 102-byte result.
        int size = sizeLength + dataLength - readedCount;
        LogUtil.verbose("getResponseData------sizeLength=" + sizeLength);
        LogUtil.verbose("getResponseData------dataLength=" + dataLength);
        LogUtil.verbose("getResponseData------buffer Length=" + size);

        int max_response_size = 512 * 1024;
        // A frame whose body is over 512 KiB (524288 bytes) is refused before the buffer is
        // allocated.
        if (size > max_response_size) {
            throw new IOException("getResponseData overload");
        }
        byte[] buffer = new byte[size];
        int remainingSize = size;
        int readOffset = 0;
        while (remainingSize > 0) {
            LogUtil.info("remaining=" + remainingSize);

            int read = inputStream.read(buffer, readOffset, remainingSize);

            // End of stream inside the body is reported as a PushException, while inside the
            // prefix it was an IOException.
            if (read == -1) {
                LogUtil.info("c==" + read);
                throw new PushException("getResponseData.read error");
            }

            LogUtil.verbose("getResponseData.read------offset=" + readOffset);
            LogUtil.verbose("getResponseData.read------read size="
                    + read);

            // Only the newly read bytes are appended, so bytesOut ends up as the prefix followed
            // by the body, in order.
            bytesOut.write(buffer, readOffset, read);

            readOffset += read;

            remainingSize = size - readOffset;
            LogUtil.verbose("getResponseData.read------remaining size="
                    + remainingSize);
            LogUtil.info("当前接收消息大小::" + bytesOut.size());
            PushUtils.logHexBytes("当前接收消息内容:", bytesOut.toByteArray());

        }

        bytesOut.flush();
        LogUtil.info("接收消息大小::" + bytesOut.size());
        byte[] rawData = bytesOut.toByteArray();
        bytesOut.close();

        PushUtils.logHexBytes("接收消息内容:", rawData);

        return rawData;
    }

    /**
     * 处理通用协议
     *
     * @param message
     * @throws PushException
     */
    private void handleMessage(BinaryMessage message) throws PushException, IOException {

        // Type 1 sets cipherStatus to 0 and so ends in the IOException at the bottom; type 2
        // carries the negotiation; any other type leaves cipherStatus at 1.
        int type = message.getType();

        /** 版本协议 */
        LogUtil.verbose("通知协议版本 MsgType = " + type);
        if (type == 1) {
            LogUtil.warning("通知协议不兼容 ");
            cipherStatus = 0;
        /** 版本协议之配置信息 **/
        } else if (type == 2) {
            // Only a 6-byte payload is acted on: 4 version bytes, then the encryption mode and the
            // compression mode; any other length leaves cipherStatus at 1.
            byte[] content = message.getTail();

            /** 版本协议之详细信息 **/
            if (content.length == 6) {
                byte[] versionBytes = new byte[4];
                System.arraycopy(content, 0, versionBytes, 0, 4);
                int version = PushUtils.bytesToInt(versionBytes);
                byte encryptMode = content[4];
                byte compressMode = content[5];

                // Version 0 turns smart heartbeat off and version 1 turns it on; other values
                // leave the setting unchanged.
                if (version == 0) {
                    PreferenceUtil.getInstance(context).setSmartHeartbeatEnable(false);
                } else if (version == 1) {
                    PreferenceUtil.getInstance(context).setSmartHeartbeatEnable(true);
                }
                this.mpsLog.setCipherMode(encryptMode);
                LogUtil.info("通知协议版本、加密方式::[version="
                        + version
                        + " encrytmode="
                        + encryptMode
                        + " compressmode="
                        + compressMode
                        + "]");
                /** 加密方式 **/
                switch (encryptMode) {
                    // In mode 0 the server sends one more frame holding the RSA modulus n and
                    // exponent e, each as a length-prefixed field, and the RC4 key goes back
                    // encrypted with them; success sets cipherStatus to 2.
                    case 0:
                        /** 读取公匙及其它协商 **/
                        byte[] binData = readResponseData();

                        int offset = 0;
                        int sizeLength = getSizeLength(binData[offset]);
                        int dataLen_rk = readVarInt(binData, offset, sizeLength);
                        BinaryMessage rmsg_key = new BinaryMessage(binData, sizeLength, dataLen_rk);

                        content = rmsg_key.getTail();

                        offset = 0;

                        byte[] n = null;
                        sizeLength = getSizeLength(content[offset]);
                        dataLen_rk = readVarInt(content, offset, sizeLength);

                        // A zero length leaves n null, and sendRc4Key then sends the key
                        // unencrypted.
                        if (dataLen_rk > 0) {
                            n = new byte[dataLen_rk];
                            System.arraycopy(content, offset + sizeLength, n, 0, dataLen_rk);
                            PushUtils.logHexBytes("rsakey n", n);
                        }
                        byte[] e = null;
                        // e's prefix starts right after n's prefix and bytes; e.g. with a 2-byte
                        // prefix and a 128-byte n, it is at index 130.
                        int e_offset = sizeLength + dataLen_rk;
                        sizeLength = getSizeLength(content[e_offset]);
                        dataLen_rk = readVarInt(content, e_offset, sizeLength);

                        if (dataLen_rk > 0) {
                            e = new byte[dataLen_rk];
                            System.arraycopy(content, e_offset + sizeLength, e, 0, dataLen_rk);
                            PushUtils.logHexBytes("rsakey e", e);
                        }

                        /** 发送rc4码 **/
                        if (sendRc4Key(n, e) == true) {
                            cipherFlag = 1;
                            cipherStatus = 2;
                        } else {
                            cipherStatus = 0;
                        }
                        break;
                    // In mode 1 the RC4 key is sent as is, and success sets cipherStatus to 3;
                    // both 2 and 3 turn encryption on.
                    case 1:
                        /** 发送rc4码 **/
                        if (sendRc4Key(null, null) == true) {
                            cipherFlag = 1;
                            cipherStatus = 3;
                        } else {
                            cipherStatus = 0;
                        }
                        break;
                    // Mode 2 leaves cipherStatus at 1, so the connection carries plain frames; any
                    // other mode value changes nothing.
                    case 2:
                        cipherFlag = 0;
                        break;
                }

            }

        }

        // 完成握手
        if (cipherStatus == 0)
            throw new IOException("handshake failed");

    }

    /**
     * Does no connecting and no handshake: socket, streams, mpsLog and rc4Key keep their default
     * values, and cipherStatus stays 1.
     */
    protected SocketManager(String host, int port, TrustManager[] tms) {
    }

    private boolean isIpAddress(String ip) {
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        ip = ip.trim();
        if (ip.matches(regex)) {
            String[] sss = ip.split("\\.");
            for (String s : sss) {
                int i = Integer.parseInt(s);
                if (i >= 255)
                    return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private int getSizeLength(byte headByte) {
        // Returns the top two bits plus one: 0x05 gives 1, 0x41 gives 2, 0x80 gives 3 and 0xC0
        // gives 4.
        return ((headByte & 0xC0) >> 6 & 0x03) + 1;
    }

}
