/*
 * Stand-in for the engine process (see README). The library starts it with its IPC port; it
 * connects back, says hello on each socket, keeps the Main channel and opens each browser's
 * Browser and Render channels, handing the browsers' work on to Debian's headless chromium (one
 * per data dir) through Cdp and Page.
 */
package engine;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelStream;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.SocketChannel;
import com.teamdev.jxbrowser.chromium.internal.ipc.SocketChannelReader;
import com.teamdev.jxbrowser.chromium.internal.ipc.SocketChannelStream;
import com.teamdev.jxbrowser.chromium.internal.ipc.SocketChannelWriter;
import com.teamdev.jxbrowser.chromium.internal.ipc.SocketInfo;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHelloMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ShutdownMessage;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Engine {

    private static final Logger logger = Logger.getLogger(Engine.class.getName());

    private final int port;
    private final List<String> switches;
    private final Map<String, Cdp> chromiums = new ConcurrentHashMap<>();
    /** The library context id whose browsers use each data dir's own profile: the first to come there. */
    private final Map<String, Integer> profiles = new ConcurrentHashMap<>();
    /** The in-memory CDP browser context of each library context id whose data dir's profile another has. */
    private final Map<Integer, String> contexts = new ConcurrentHashMap<>();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    /** Channels the engine opens by itself (script popups, select popups) take ids from here up. */
    private final AtomicLong engineChannelIds = new AtomicLong(1000000);

    private Engine(int port, List<String> switches) {
        this.port = port;
        this.switches = switches;
    }

    public static void main(String[] args) throws IOException {
        // The library's IPC classes log every message at INFO; the library logs what matters.
        Logger.getLogger("").setLevel(Level.WARNING);
        new Engine(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length)).start();
    }

    private void start() throws IOException {
        Channel main = connect(ChannelType.Main, 0, 0, new ArrayList<ChannelStream>());
        main.addChannelListener(new ChannelAdapter() {
            @Override
            public void onMessageReceived(final Message message) {
                if (message instanceof CreateBrowserMessage) {
                    new Thread(() -> createBrowser((CreateBrowserMessage) message)).start();
                } else if (message instanceof ShutdownMessage) {
                    shutdown();
                }
            }
        });
    }

    long nextChannelId() {
        return engineChannelIds.getAndIncrement();
    }

    /** Opens a socket to the library and says which channel it is. */
    SocketChannel connect(ChannelType type, long channelId, long browserId, List<ChannelStream> opened)
            throws IOException {
        SocketChannelStream stream = new SocketChannelStream(new Socket(InetAddress.getLoopbackAddress(), port)) {
        };
        String hello = type + ":" + channelId + ":" + browserId;
        SocketInfo info = SocketInfo.create(hello);
        SocketChannelReader reader = new SocketChannelReader(stream);
        SocketChannelWriter writer = new SocketChannelWriter(stream);
        reader.setSocketInfo(info);
        writer.setSocketInfo(info);
        writer.write(new OnHelloMessage(MessageUIDGenerator.generate(), hello));
        opened.add(stream);
        if (type == ChannelType.Main) {
            // The library gone means the engine is no longer needed.
            stream.addChannelStreamListener(new ChannelStreamAdapter() {
                @Override
                public void onChannelStreamClosed(Channel channel) {
                    shutdown();
                }
            });
        }
        new Thread(reader, "Socket Reader").start();
        new Thread(writer, "Socket Writer").start();
        return new SocketChannel(stream, info, reader, writer);
    }

    private void createBrowser(CreateBrowserMessage message) {
        try {
            Cdp cdp = chromium(message.getDataDir(), message.getCacheDir(), message.getLocale());
            String context = "";
            if (message.getProxyType() == 2) {
                context = cdp.call(null, "Target.createBrowserContext", new JSONObject()
                        .put("proxyServer", message.getProxyRules())
                        .put("proxyBypassList", message.getProxyBypassRules())).getString("browserContextId");
            } else if (profiles.computeIfAbsent(message.getDataDir(), dir -> message.getContextId()) != message.getContextId()) {
                context = contexts.computeIfAbsent(message.getContextId(), id ->
                        cdp.call(null, "Target.createBrowserContext", null).getString("browserContextId"));
            }
            openPage(new Page(this, cdp, context), message.getChannelId(), message.getMemoryDir());
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to create browser " + message.getChannelId(), e);
        }
    }

    /** Gives a page (a library browser's or a popup's) its parts and opens its channels. */
    void openPage(Page page, long id, String memoryDir) throws IOException {
        pages.put(page.getTargetId(), page);
        page.addPart(new View(page, memoryDir));
        page.addPart(new Render(page));
        page.addPart(new Cookies(page));
        page.addPart(new Dialogs(page));
        page.addPart(new Downloads(page));
        page.addPart(new Popups(page, memoryDir));
        page.addPart(new Saving(page));
        List<ChannelStream> streams = new ArrayList<>();
        SocketChannel render = connect(ChannelType.Render, id, id, streams);
        page.open(connect(ChannelType.Browser, id, id, streams), render, streams);
    }

    /** The chromium of a data dir, started on first use. */
    private synchronized Cdp chromium(String dataDir, String cacheDir, String locale) throws IOException {
        Cdp cdp = chromiums.get(dataDir);
        if (cdp == null) {
            List<String> command = new ArrayList<>(Arrays.asList("chromium", "--headless", "--no-sandbox",
                    "--disable-gpu", "--disable-quic", "--no-first-run", "--disable-background-networking",
                    "--disable-component-update", "--disable-sync", "--disable-site-isolation-trials",
                    "--disable-back-forward-cache", "--disable-features=IsolateOrigins,site-per-process,LocalNetworkAccessChecks",
                    "--remote-debugging-port=0", "--user-data-dir=" + dataDir, "--lang=" + locale, "--accept-lang=" + locale));
            if (!cacheDir.isEmpty()) {
                command.add("--disk-cache-dir=" + cacheDir);
            }
            command.addAll(switches);
            cdp = new Cdp(command);
            cdp.setHandler("", (method, params) -> {
                JSONObject info = params.optJSONObject("targetInfo", params);
                Page page = pages.get(info.optString("targetId"));
                if (page == null && "Target.targetCreated".equals(method)) {
                    page = pages.get(info.optString("openerId")); // a window the page opened
                }
                if (page != null) {
                    page.onTargetEvent(method, info);
                }
            });
            cdp.call(null, "Target.setDiscoverTargets", new JSONObject().put("discover", true));
            chromiums.put(dataDir, cdp);
        }
        return cdp;
    }

    private void shutdown() {
        for (Cdp cdp : chromiums.values()) {
            cdp.close();
        }
        System.exit(0);
    }
}
