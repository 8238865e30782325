/*
 * Stand-in for the game's gateway, billing and file servers, for the tests and the example game:
 * one small HTTP server on 127.0.0.1 at the dev-build ports of HttpSender (6868 gateway, 6900
 * billing, 6667 files), speaking the SDK's own wire format (MessageCodec) and answering from each
 * request. As a billing stand-in it answers unpaid unless a test sets otherwise.
 */
package stub.server;

import com.android.gamelib.GameLib;
import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.AliPayResp;
import com.android.gamelib.network.protocol.messages.DanglePayResp;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultResp;
import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.MessageCodec;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.protocol.serializer.PacketHeader;
import com.android.gamelib.util.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
	/** 开发版端口：网关(服务器1)、计费(服务器2和3)、文件(服务器4) */
	private static final int[] PORTS = { 6868, 6900, 6667 };
	private static final int FILE_PORT = 6667;
	private static final String FILE_URL = "http://staging.example:" + FILE_PORT + "/files/";
	/** 订单号序列，跨实例递增，每次运行不同 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	private final MessageCodec codec = new MessageCodec(1, true);
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final List<Object> requests = new CopyOnWriteArrayList<Object>();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private volatile byte confirm = 0;
	private volatile byte payPolicy = 1;
	private volatile boolean danglePay;
	private volatile File updateFolder;
	private volatile int updatePolicy = 1;
	private final Map<Class<?>, Object> fixedAnswers = new ConcurrentHashMap<Class<?>, Object>();

	/** 绑定三个端口并开始服务；端口被占用时抛出异常 */
	public static GameServer start() {
		// 编解码调用EncryptUtil的native方法，其库由GameLib的静态块加载（同一类加载器）
		GameLib.getInstance();
		GameServer game = new GameServer();
		try {
			for (int port : PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				game.servers.add(server);
				server.setExecutor(game.executor);
				server.createContext("/", game::handleMessage);
				if (port == FILE_PORT) {
					server.createContext("/files/", game::handleFile);
				}
				// 立即启动：未启动的服务器stop()时不释放端口
				server.start();
			}
		} catch (IOException e) {
			game.stop();
			throw new UncheckedIOException("port busy? " + e.getMessage(), e);
		}
		return game;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		executor.shutdown();
	}

	public void setConfirm(byte confirm) {
		this.confirm = confirm;
	}

	/** 1 正常支付（默认），2 不支付即失败，3 不支付即成功 */
	public void setPayPolicy(byte payPolicy) {
		this.payPolicy = payPolicy;
	}

	/** PayReq 以 DanglePayResp 回答 */
	public void setDanglePay(boolean danglePay) {
		this.danglePay = danglePay;
	}

	/** GetPatchUpdateReq 回答此目录下的文件，GET /files/NAME 提供下载 */
	public void setUpdateFolder(File updateFolder) {
		this.updateFolder = updateFolder;
	}

	public void setUpdatePolicy(int updatePolicy) {
		this.updatePolicy = updatePolicy;
	}

	/** 该类型的请求一律以给定的消息回答，不论其类型 */
	public void setAnswer(Class<?> requestType, Object answer) {
		fixedAnswers.put(requestType, answer);
	}

	/** 服务器收到并解码的全部请求，按到达顺序 */
	public List<Object> requests() {
		return new ArrayList<Object>(requests);
	}

	/** 最后一个该类型的请求，没有时为null */
	public <T> T lastRequest(Class<T> type) {
		List<Object> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (type.isInstance(all.get(i))) {
				return type.cast(all.get(i));
			}
		}
		return null;
	}

	private void handleMessage(HttpExchange exchange) throws IOException {
		try {
			byte[] data = exchange.getRequestBody().readAllBytes();
			PacketHeader header = codec.decodeHeader(data, 0);
			Object request = codec.decodeBody(data, 28, data.length - 28, header.messageCode);
			requests.add(request);
			Object answer = fixedAnswers.containsKey(request.getClass()) ? fixedAnswers.get(request.getClass())
					: answer(request);
			if (answer == null) {
				throw new Exception("no answer for " + request.getClass().getName());
			}
			Packet packet = new Packet();
			packet.header = new PacketHeader();
			packet.header.version = 1;
			packet.header.type = 2;
			packet.header.messageCode = MessageTypes.typeOf(answer.getClass());
			packet.body = answer;
			send(exchange, 200, codec.encode(packet));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0]);
		}
	}

	private void handleFile(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring("/files/".length());
			File folder = updateFolder;
			if (name.isEmpty() || name.contains("/") || name.contains("..")) {
				send(exchange, 400, new byte[0]);
			} else if (folder == null || !new File(folder, name).isFile()) {
				send(exchange, 404, new byte[0]);
			} else {
				send(exchange, 200, Files.readAllBytes(new File(folder, name).toPath()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String newId(String prefix) {
		return prefix + SEQ.incrementAndGet();
	}

	/** 按请求作答，未知的请求为null */
	private Object answer(Object request) throws Exception {
		if (request instanceof GetOrderIdExtReq) {
			GetOrderIdExtReq req = (GetOrderIdExtReq) request;
			byte[] types = req.getClientSupportPayTypeList();
			byte payType = types == null || types.length == 0 ? 0 : types[0];
			TerminalInfo term = req.getTermInfo();
			if (payType == 7 && term != null) {
				// 运营商短信按运营商各自的通道回答：移动4，联通5，电信6
				int i = Arrays.asList("1", "2", "3").indexOf(term.getProvidersName());
				payType = i < 0 ? payType : (byte) (4 + i);
			}
			GetOrderIdExtResp resp = new GetOrderIdExtResp();
			resp.setOrderId(newId("O"));
			resp.setRealPayType(payType);
			resp.setConfirm(confirm);
			resp.setPayPolicy(payPolicy);
			return resp;
		} else if (request instanceof GetPlatformSmsOrderPayExtReq) {
			GetPlatformSmsOrderPayExtReq req = (GetPlatformSmsOrderPayExtReq) request;
			GetPlatformSmsOrderPayExtResp resp = new GetPlatformSmsOrderPayExtResp();
			resp.setPayOrderId(newId("P"));
			resp.setRealPayType((byte) req.getPayType());
			resp.setRealPayTypeJsonConfig(new JSONObject().put("appOrderId", req.getAppOrderId())
					.put("payOrderId", resp.getPayOrderId())
					.put("amount", req.getRequestPayAmount()).toString());
			return resp;
		} else if (request instanceof SmsPayResultReq) {
			SmsPayResultResp resp = new SmsPayResultResp();
			resp.setOrderId(((SmsPayResultReq) request).getOrderId());
			return resp;
		} else if (request instanceof SmsPlatformPayResultReq) {
			SmsPlatformPayResultResp resp = new SmsPlatformPayResultResp();
			resp.setPayOrderId(((SmsPlatformPayResultReq) request).getPayOrderId());
			return resp;
		} else if (request instanceof PayReq) {
			PayInfo info = ((PayReq) request).getPayInfo();
			if (danglePay) {
				DanglePayResp resp = new DanglePayResp();
				resp.setPayOrderId(newId("P"));
				resp.setDangLePayVerString("appOrderId=" + info.getAppOrderId() + "&payOrderId="
						+ resp.getPayOrderId() + "&totalPrice=" + info.getTotalPrice());
				return resp;
			}
			PayResp resp = new PayResp();
			resp.setPayOrderId(newId("P"));
			resp.setMoneyType((short) info.getMoneyType());
			resp.setPayJson(new JSONObject().put("appOrderId", info.getAppOrderId())
					.put("productId", info.getProductId()).put("productName", info.getProductName())
					.put("totalPrice", info.getTotalPrice()).toString());
			return resp;
		} else if (request instanceof AliPayReq) {
			PayInfo info = ((AliPayReq) request).getPayInfo();
			AliPayResp resp = new AliPayResp();
			resp.setPayOrderId(newId("P"));
			resp.setAliSignOrderInfo("orderId=" + info.getAppOrderId() + "&payOrderId="
					+ resp.getPayOrderId() + "&price=" + info.getTotalPrice());
			resp.setAliPublicKey("stub-ali-public-key");
			return resp;
		} else if (request instanceof GetPatchUpdateReq) {
			GetPatchUpdateReq req = (GetPatchUpdateReq) request;
			GetPatchUpdateResp resp = new GetPatchUpdateResp();
			resp.setUpdateTitle("发现新版本");
			resp.setUpdateTip("有新版本可以更新");
			resp.setUpdatePolicy(updatePolicy);
			File folder = updateFolder;
			File[] files = folder == null ? null : folder.listFiles(File::isFile);
			List<PatchInfo> infos = new ArrayList<PatchInfo>();
			if (files != null) {
				Arrays.sort(files);
				for (File f : files) {
					PatchInfo info = new PatchInfo();
					info.setIdentify(req.getApkInfo() == null ? null : req.getApkInfo().getIdentify());
					info.setFileAlias(Md5Util.md5HexFile(f.getPath()));
					info.setPatchType((byte) (f.getName().endsWith(".patch") ? 1 : 0));
					info.setFileSize(f.length());
					info.setFileUrl(FILE_URL + f.getName());
					infos.add(info);
				}
			}
			resp.setPatchInfo(infos);
			return resp;
		}
		return null;
	}
}
