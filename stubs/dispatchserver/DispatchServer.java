/*
 * Stand-in for: the dispatch server the LogiQ app connects to (the company's order server, not
 * available here). A small working replacement in plain Java: it speaks the app's packet protocol
 * (QPACKET frames, euc-kr, big-endian) on a port of this machine, keeps riders, orders and the rest
 * in memory, seeded from a plain data file (stubs/dispatch-data.txt), and answers the requests and
 * stored procedures of the app's jobs from that state; any other gets a 104 with a message. The
 * customer signature page SignDlg2 shows is served over HTTP on a second free port of 127.0.0.1
 * (its address comes from OTPInfo_sid_select).
 *
 * Frame: head 2 bytes {0x02,0x51}, short size of the whole frame, short type, short subtype, payload.
 * Types: 100 request, 102 OK, 104 error, 106 push. Fields end with 0x18, lines (records) with 0x19.
 *
 * Run: java -cp <classes> dispatchserver.DispatchServer [port] [data file]
 */
package dispatchserver;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DispatchServer {
	public static final int DEFAULT_PORT = 15100;	// as R.integer.server_port of the app
	static final Charset CS = Charset.forName("EUC-KR");
	static final byte[] STX = { 0x02, 0x51 };
	static final short PT_REQUEST = 100, PT_OK = 102, PT_ERROR = 104, PT_PUSH = 106;
	static final String F = "\u0018", L = "\u0019";
	static final String[] PAY_NAMES = { "현금", "신용", "송금", "카드" };

	// ---- state ----
	static class Rider {
		String id, name, phone, carNo, carType, licenseNo, licenseCode, licenseStatus, account, holder, ssn;
		int company, rno, bankCode, balance, deposit, withdrawType, baseX, baseY;
		boolean autoAlloc, working = true;
		String gcmId = "";
	}
	static class Order {
		int tno, company, state, rno, privateFor, sx, sy, dx, dy, charge, transCharge, payType;
		String oname, otel, sname, sdong, stel, saddr, dname, ddong, dtel, daddr, gubun, carWay, carType, itemType, color, etc;
		String receiptTime = "", allocTime = "", pickupTime = "", completeTime = "", authNo = "";
		String oaddr = "", odetail = "", odepart = "", omanager = "", sdepart = "", smanager = "", ddepart = "", dmanager = "";
		int cancelReason = -1;
		Map<Integer, Integer> signatures = new HashMap<Integer, Integer>();
	}
	static class Notice { int id, company; String writer, title, date, body; }
	static class Company { int no; String name, phone; }

	final Map<String, String> settings = new HashMap<String, String>();
	final Map<Integer, Company> companies = new LinkedHashMap<Integer, Company>();
	final List<Rider> riders = new ArrayList<Rider>();
	final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	final List<Notice> notices = new ArrayList<Notice>();
	final List<String[]> boards = new ArrayList<String[]>();		// title, body, time, date
	final List<String[]> banks = new ArrayList<String[]>();		// code, name
	final List<String[]> licenses = new ArrayList<String[]>();		// code, name
	final List<String[]> insurance = new ArrayList<String[]>();	// company, 8 fields
	final List<String[]> carTypes = new ArrayList<String[]>();		// code, name
	final List<String[]> sections = new ArrayList<String[]>();		// id, global, part, name
	final List<String[]> regions = new ArrayList<String[]>();		// sido, gugun, dongId, dong, sub, X, Y
	final List<String[]> terminals = new ArrayList<String[]>();	// city, name
	final List<String[]> routes = new ArrayList<String[]>();		// start, dest
	final List<String[]> customers = new ArrayList<String[]>();	// company, name, tel, address, detail, X, Y
	final List<String[]> depositLog = new ArrayList<String[]>();	// rno, date, deduction, deposit, balance, type, note, order
	final List<String[]> withdrawals = new ArrayList<String[]>();	// rno, yyyyMMddHHmmss, amount, subject, message
	final List<String[]> taksongs = new ArrayList<String[]>();		// rno + the 11 fields
	final List<String[]> supportCalls = new ArrayList<String[]>();	// rno, dongId, region, detail, type
	final List<String> gcmConfirms = new ArrayList<String>();		// "rno:gcm id" of confirmed pushes

	private final String dataFile;
	private ServerSocket server;
	private HttpServer web;		// the signature web page (SignDlg2)
	private final List<Client> clients = new ArrayList<Client>();

	public DispatchServer(String dataFile) throws IOException {
		this.dataFile = dataFile;
		load();
	}

	// ---- start / stop ----

	/** Listens on port (0 = a free port) and returns the bound port. */
	public synchronized int start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/sign", this::signPage);
		web.start();
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "dispatch-accept");
		t.setDaemon(true);
		t.start();
		// a dispatch server sends each logged-in rider's board again and again, every board_push_seconds
		final long every = (long) (Double.parseDouble(settings.getOrDefault("board_push_seconds", "3")) * 1000);
		final ServerSocket listening = server;
		Thread push = new Thread(new Runnable() {
			public void run() {
				while (!listening.isClosed()) {
					try {
						Thread.sleep(every);
					} catch (InterruptedException e) {
						return;
					}
					if (!listening.isClosed())
						pushBoardToAll();
				}
			}
		}, "dispatch-board-push");
		push.setDaemon(true);
		push.start();
		return server.getLocalPort();
	}

	public void stop() {
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
		}
		if (web != null)
			web.stop(0);
		for (Client c : clientsCopy())
			c.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String file = args.length > 1 ? args[1] : "stubs/dispatch-data.txt";
		DispatchServer s = new DispatchServer(file);
		System.out.println("dispatch server on 127.0.0.1:" + s.start(port) + " data " + file);
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket so = server.accept();
				final Client c = new Client(so);
				synchronized (clients) {
					clients.add(c);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						c.run();
					}
				}, "dispatch-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private List<Client> clientsCopy() {
		synchronized (clients) {
			return new ArrayList<Client>(clients);
		}
	}

	// ---- pushes usable from tests ----

	/** Sends the current board to every logged-in client. */
	public synchronized void pushBoardToAll() {
		for (Client c : clientsCopy())
			if (c.rider != null && !c.half)
				c.pushBoard();
	}

	/** Sends a push (type 106) with the given subtype and text to the rider's clients. */
	public void push(String riderId, int subType, String text) {
		for (Client c : clientsCopy())
			if (c.rider != null && !c.half && c.rider.id.equals(riderId))
				c.send(PT_PUSH, subType, text.getBytes(CS));
	}

	/** The push registration id the rider last sent (gcm_regid_regist). */
	public synchronized String gcmRegId(String riderId) {
		Rider r = findRider(riderId);
		return r == null ? null : r.gcmId;
	}

	/** Whether the rider confirmed the push with this id (gcm_update_pda_confirm). */
	public synchronized boolean pushConfirmed(String riderId, int gcmId) {
		Rider r = findRider(riderId);
		return r != null && gcmConfirms.contains(r.rno + ":" + gcmId);
	}

	/** A forced allocation: gives the open order to the rider and pushes 2004 "tno 24 order info" to the rider's clients. */
	public void forceAllocate(String riderId, int tno) {
		String text;
		synchronized (this) {
			Order o = orders.get(tno);
			o.state = 30;
			o.rno = findRider(riderId).rno;
			o.allocTime = now();
			o.pickupTime = "";
			text = tno + F + infoChk(o);
		}
		push(riderId, 2004, text);
		pushBoardToAll();
	}

	/** Changes a setting of the data file (e.g. instant_allocate); riders who log in after see it. */
	public synchronized void setting(String key, String value) {
		settings.put(key, value);
	}

	public synchronized int orderState(int tno) {
		Order o = orders.get(tno);
		return o == null ? -1 : o.state;
	}

	public synchronized int cancelReason(int tno) {
		Order o = orders.get(tno);
		return o == null ? -1 : o.cancelReason;
	}

	/** Whether the rider is at work (false after the clock-out, 135). */
	public synchronized boolean working(String riderId) {
		return findRider(riderId).working;
	}

	// ---- data file ----

	private void load() throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = dateToken(f[i].trim());
			String[] r = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "setting": settings.put(f[1], f[2]); break;
			case "company": { Company c = new Company(); c.no = num(f[1]); c.name = f[2]; c.phone = f[3]; companies.put(c.no, c); break; }
			case "rider": {
				Rider d = new Rider();
				d.id = f[1]; d.company = num(f[2]); d.rno = num(f[3]); d.name = f[4]; d.phone = f[5]; d.carNo = f[6];
				d.carType = f[7]; d.licenseNo = f[8]; d.licenseCode = f[9]; d.licenseStatus = f[10]; d.bankCode = num(f[11]);
				d.account = f[12]; d.holder = f[13]; d.balance = num(f[14]); d.deposit = num(f[15]); d.baseX = num(f[16]);
				d.baseY = num(f[17]); d.autoAlloc = "1".equals(f[18]); d.withdrawType = num(f[19]); d.ssn = f[20];
				riders.add(d);
				break;
			}
			case "order": {
				Order o = new Order();
				int i = 1;
				o.tno = num(f[i++]); o.company = num(f[i++]); o.state = num(f[i++]); o.rno = num(f[i++]); o.privateFor = num(f[i++]);
				o.oname = f[i++]; o.otel = f[i++];
				o.sname = f[i++]; o.sdong = f[i++]; o.stel = f[i++]; o.saddr = f[i++]; o.sx = num(f[i++]); o.sy = num(f[i++]);
				o.dname = f[i++]; o.ddong = f[i++]; o.dtel = f[i++]; o.daddr = f[i++]; o.dx = num(f[i++]); o.dy = num(f[i++]);
				o.charge = num(f[i++]); o.transCharge = num(f[i++]); o.payType = num(f[i++]); o.gubun = f[i++]; o.carWay = f[i++];
				o.carType = f[i++]; o.itemType = f[i++]; o.color = f[i++]; o.etc = f[i++];
				o.receiptTime = f[i++]; o.allocTime = f[i++]; o.pickupTime = f[i++]; o.completeTime = f[i++];
				o.oaddr = f[i++]; o.odetail = f[i++]; o.odepart = f[i++]; o.omanager = f[i++];
				o.sdepart = f[i++]; o.smanager = f[i++]; o.ddepart = f[i++]; o.dmanager = f[i++];
				orders.put(o.tno, o);
				break;
			}
			case "notice": { Notice n = new Notice(); n.id = num(f[1]); n.company = num(f[2]); n.writer = f[3]; n.title = f[4]; n.date = f[5]; n.body = f[6].replace("\\n", "\n"); notices.add(n); break; }
			case "board": boards.add(r); break;
			case "bank": banks.add(r); break;
			case "license": licenses.add(r); break;
			case "insurance": insurance.add(r); break;
			case "cartype": carTypes.add(r); break;
			case "section": sections.add(r); break;
			case "region": regions.add(r); break;
			case "terminal": terminals.add(r); break;
			case "route": routes.add(r); break;
			case "customer": customers.add(r); break;
			case "deposit": depositLog.add(r); break;
			case "withdraw": withdrawals.add(r); break;
			default: throw new IOException("unknown record " + f[0]);
			}
		}
	}

	/** "@today 10:00:00" / "@yesterday ..." / "@today" become dates of the run day. */
	static String dateToken(String s) {
		if (s.startsWith("@today"))
			return day(0) + s.substring(6);
		if (s.startsWith("@yesterday"))
			return day(-1) + s.substring(10);
		return s;
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** "2024-05-01", "2024-5-1", "20240501", "2024-05-01 10:00:00" -> "2024-05-01"; "" if none. */
	static String normDay(String s) {
		if (s == null)
			return "";
		String[] t = s.trim().split("[^0-9]+");
		try {
			if (t.length >= 3 && t[0].length() == 4)
				return String.format("%04d-%02d-%02d", num(t[0]), num(t[1]), num(t[2]));
			if (t.length >= 1 && t[0].length() >= 8)
				return t[0].substring(0, 4) + "-" + t[0].substring(4, 6) + "-" + t[0].substring(6, 8);
		} catch (Exception e) {
		}
		return "";
	}

	// ---- one client ----

	class Client {
		final Socket so;
		final DataInputStream in;
		final OutputStream out;
		Rider rider;
		boolean half;

		Client(Socket so) throws IOException {
			this.so = so;
			in = new DataInputStream(new BufferedInputStream(so.getInputStream()));
			out = so.getOutputStream();
		}

		void run() {
			try {
				while (true) {
					byte[] head = new byte[8];
					in.readFully(head);
					int size = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
					int type = (short) (((head[4] & 0xFF) << 8) | (head[5] & 0xFF));
					int sub = (short) (((head[6] & 0xFF) << 8) | (head[7] & 0xFF));
					if (head[0] != STX[0] || head[1] != STX[1] || size < 8)
						throw new IOException("bad frame");
					byte[] data = new byte[size - 8];
					in.readFully(data);
					if (type != PT_REQUEST) {
						send(PT_ERROR, sub, "알 수 없는 패킷 종류 " + type);
						continue;
					}
					handle(this, sub, data);
				}
			} catch (IOException e) {
			} finally {
				close();
			}
		}

		void close() {
			synchronized (clients) {
				clients.remove(this);
			}
			try {
				so.close();
			} catch (IOException e) {
			}
		}

		void send(int type, int sub, String text) {
			send(type, sub, text.getBytes(CS));
		}

		void send(int type, int sub, byte[] data) {
			if (data.length + 8 > Short.MAX_VALUE)
				data = Arrays.copyOf(data, Short.MAX_VALUE - 8);
			byte[] b = new byte[data.length + 8];
			b[0] = STX[0];
			b[1] = STX[1];
			putShort(b, 2, data.length + 8);
			putShort(b, 4, type);
			putShort(b, 6, sub);
			System.arraycopy(data, 0, b, 8, data.length);
			try {
				synchronized (out) {
					out.write(b);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void pushBoard() {
			send(PT_PUSH, 1001, boardText(rider));
		}
	}

	static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	// ---- requests ----

	void handle(Client c, int sub, byte[] data) {
		String text = (sub == 35) ? "" : new String(data, CS);
		String[] a = text.split(F, -1);
		String reply;
		boolean boardChanged = false;
		synchronized (this) {
			if (sub != 1 && sub != 2 && c.rider == null) {
				c.send(PT_ERROR, sub, "로그인하지 않았습니다");
				return;
			}
			Rider r = c.rider;
			switch (sub) {
			case 1:
			case 2: {
				Rider d = findRider(a[0]);
				if (d == null) {
					c.send(PT_ERROR, sub, "등록되지 않은 기사입니다 (" + a[0] + ")");
					return;
				}
				c.rider = d;
				c.half = (sub == 2);
				if (sub == 2) {
					c.send(PT_OK, sub, "OK");
					return;
				}
				d.working = true;
				c.send(PT_OK, sub, loginText(d));
				c.pushBoard();
				return;
			}
			case 10:
				dbQuery(c, text);
				return;
			case 11:
				reply = settings.getOrDefault("server_version", "") + F;
				break;
			case 20:
				reply = handledList(r, num(a[0]));
				break;
			case 21: {
				Order o = orders.get(num(a[0]));
				if (o == null) {
					c.send(PT_ERROR, sub, "오더가 없습니다");
					return;
				}
				reply = detailText(o, r);
				break;
			}
			case 22: {
				Order o = orders.get(num(a[0]));
				if (o == null || o.rno != r.rno) {
					c.send(PT_ERROR, sub, "배차된 오더가 아닙니다");
					return;
				}
				if (o.state == 30 || o.state == 31) {
					c.send(PT_OK, 1, infoChk(o));
					return;
				}
				c.send(PT_OK, 0, "<MSG=" + (o.state == 35 ? "완료된 오더입니다" : "취소된 오더입니다") + "/>");
				return;
			}
			case 30: {
				Order o = orders.get(num(a[0]));
				if (o == null || o.state != 10 || (o.privateFor != 0 && o.privateFor != r.rno)) {
					c.send(PT_ERROR, sub, o == null ? "오더가 없습니다" : "이미 배차된 오더입니다");
					return;
				}
				o.state = 30;
				o.rno = r.rno;
				o.allocTime = now();
				o.pickupTime = "";
				boardChanged = true;
				reply = detailText(o, r);
				break;
			}
			case 31:
				r.autoAlloc = !r.autoAlloc;
				reply = workDisplay(r);
				break;
			case 32:
			case 33:
			case 34: {
				Order o = orders.get(num(a[0]));
				if (o == null || o.rno != r.rno || (o.state != 30 && o.state != 31)) {
					c.send(PT_ERROR, sub, "배차된 오더가 아닙니다");
					return;
				}
				if (sub == 32) {
					o.state = 31;
					o.pickupTime = now();
					reply = "픽업 처리되었습니다";
				} else if (sub == 33) {
					complete(o, r);
					reply = "완료 처리되었습니다";
				} else {
					// the rider gives the order back: it returns to the board
					o.state = 10;
					o.rno = 0;
					o.allocTime = o.pickupTime = "";
					o.cancelReason = num(a[1]);
					boardChanged = true;
					reply = "취소 처리되었습니다";
				}
				break;
			}
			case 35: {
				// nTNo 24 nSignType 24 length 24, then the JPEG bytes
				int p = 0, n = 0;
				int[] v = new int[3];
				for (int i = 0; i < data.length && n < 3; i++) {
					if (data[i] == 0x18) {
						v[n++] = num(new String(data, p, i - p, CS));
						p = i + 1;
					}
				}
				Order o = orders.get(v[0]);
				if (o == null || o.rno != r.rno || n < 3 || data.length - p != v[2]) {
					c.send(PT_ERROR, sub, "서명을 저장할 수 없습니다");
					return;
				}
				o.signatures.put(v[1], v[2]);
				if (v[1] == 2 && o.state == 31)
					complete(o, r);
				reply = "서명이 저장되었습니다";
				break;
			}
			case 40:
				reply = regionList(-1, null, null, null);
				break;
			case 41:
				reply = regionList(1, a[0], null, null);
				break;
			case 42:
				reply = regionList(2, a[0], a[1], null);
				break;
			case 43:
				reply = regionList(3, a[0], a[1], a[2]);
				break;
			case 135:
				r.working = false;
				reply = "퇴근처리되었습니다";
				break;
			case 1385: {
				if (a.length < 11) {
					c.send(PT_ERROR, sub, "탁송 정보가 부족합니다");
					return;
				}
				Order o = orders.get(num(a[0]));
				if (o == null || o.rno != r.rno) {
					c.send(PT_ERROR, sub, "배차된 오더가 아닙니다");
					return;
				}
				String[] t = new String[12];
				t[0] = "" + r.rno;
				System.arraycopy(a, 0, t, 1, 11);
				taksongs.add(t);
				reply = "접수되었습니다";
				break;
			}
			case 1395:
				reply = terminalList(num(a[0]), a.length > 1 ? a[1] : "");
				break;
			default:
				c.send(PT_ERROR, sub, "알 수 없는 요청입니다 (" + sub + ")");
				return;
			}
		}
		c.send(PT_OK, sub, reply);
		if (boardChanged)
			pushBoardToAll();
	}

	Rider findRider(String id) {
		for (Rider d : riders)
			if (d.id.equals(id) || (id.length() > 0 && d.phone.equals(id)))
				return d;
		if (id.length() > 1 && (id.endsWith("b") || id.endsWith("c")))
			return findRider(id.substring(0, id.length() - 1));
		return null;
	}

	Rider riderByNo(int company, int rno) {
		for (Rider d : riders)
			if (d.company == company && d.rno == rno)
				return d;
		return null;
	}

	Company company(Rider r) {
		Company c = companies.get(r.company);
		if (c == null) {
			c = new Company();
			c.name = "";
			c.phone = "";
		}
		return c;
	}

	void complete(Order o, Rider r) {
		o.state = 35;
		o.completeTime = now();
		int fee = o.charge * num(settings.getOrDefault("commission_percent", "0")) / 100;
		r.balance -= fee;
		depositLog.add(new String[] { "" + r.rno, now(), "" + fee, "0", "" + r.balance, "수수료", "오더 " + o.tno, "" + o.tno });
	}

	String workDisplay(Rider r) {
		return r.autoAlloc ? "자동배차중" : "일반배차중";
	}

	String loginText(Rider d) {
		Company c = company(d);
		boolean open = false;
		for (Order o : orders.values())
			if (o.rno == d.rno && o.company == d.company && (o.state == 30 || o.state == 31))
				open = true;
		StringBuilder sb = new StringBuilder();
		sb.append(kv("COMPANY", "" + d.company)).append(kv("RNO", "" + d.rno)).append(kv("RNAME", d.name))
				.append(kv("PHONE", d.phone)).append(kv("COMPANY_NAME", c.name)).append(kv("COMPANY_PHONE", c.phone))
				.append(kv("QNA_URL", settings.getOrDefault("qna_url", "")))
				.append(kv("INSTANT_ALLOCATE", settings.getOrDefault("instant_allocate", "0")))
				.append(kv("INSTANT_LIMIT_TIME", settings.getOrDefault("instant_limit_time", "30")))
				.append(kv("MAX_SELECT_COUNT", "" + Math.min(4, sections.size())))
				.append(kv("WITHDRAW_TYPE", "" + d.withdrawType))
				.append(kv("TWO_STATE_ALLOC", settings.getOrDefault("two_state_alloc", "0")))
				.append(kv("ENABLE_CANCEL", settings.getOrDefault("enable_cancel", "1")))
				.append(kv("ENABLE_CHARGE_FILTER", settings.getOrDefault("enable_charge_filter", "1")))
				.append(kv("PREVENT_SHOW_ONLY_MY_COMPANY_ORDER", settings.getOrDefault("prevent_show_only_my_company_order", "0")))
				.append(kv("NEW_REGION_SORT", settings.getOrDefault("new_region_sort", "1")))
				.append(kv("USE_POS_TYPE", settings.getOrDefault("use_pos_type", "0"))).append(kv("WORK_DISPLAY", workDisplay(d)))
				.append(kv("HAS_NOT_COMPLETE_ORDER", open ? "1" : "0"))
				.append(kv("VALID_USER", Arrays.asList(settings.getOrDefault("unapproved_riders", "").split(",")).contains("" + d.rno) ? "0" : "1"))
				.append(L);
		for (String[] s : sections)
			sb.append(String.join(F, s)).append(F).append(L);
		return sb.toString();
	}

	static String kv(String k, String v) {
		return "<" + k + "=" + v + "/>";
	}

	/** Board of one rider: open orders (state 10) not private to someone else, nearest first; the last field is 1 for the rider's company. */
	String boardText(Rider r) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values())
			if (o.state == 10 && (o.privateFor == 0 || o.privateFor == r.rno))
				list.add(o);
		final Rider rr = r;
		list.sort(Comparator.comparingDouble(o -> km(rr.baseX, rr.baseY, o.sx, o.sy)));
		StringBuilder sb = new StringBuilder();
		for (Order o : list) {
			String[] f = { String.format(Locale.US, "%.1f", km(r.baseX, r.baseY, o.sx, o.sy)), o.sdong, o.ddong,
					"" + (o.charge / 1000), o.gubun, o.privateFor == r.rno ? "1" : "0", o.carWay, "" + o.tno, o.color,
					"" + o.sx, "" + o.sy, "" + o.dx, "" + o.dy, o.company == r.company ? "1" : "0" };
			sb.append(String.join(F, f)).append(F).append(L);
		}
		return sb.toString();
	}

	static double km(int x1, int y1, int x2, int y2) {
		double la1 = Math.toRadians(y1 / 1e6), la2 = Math.toRadians(y2 / 1e6);
		double dla = la2 - la1, dlo = Math.toRadians((x2 - x1) / 1e6);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(h));
	}

	String payName(int p) {
		return p >= 0 && p < PAY_NAMES.length ? PAY_NAMES[p] : "" + p;
	}

	/** 30: the rider's allocated orders; 35: the rider's orders completed today. */
	String handledList(Rider r, int kind) {
		StringBuilder sb = new StringBuilder();
		String today = day(0);
		for (Order o : orders.values()) {
			if (o.rno != r.rno || o.company != r.company)
				continue;
			String[] f;
			if (kind == 35) {
				if (o.state != 35 || !o.completeTime.startsWith(today))
					continue;
				f = new String[] { "" + o.tno, o.sdong, o.ddong, payName(o.payType), "" + o.charge, "" + o.transCharge, o.completeTime.substring(11) };
			} else {
				if (o.state != 30 && o.state != 31)
					continue;
				f = new String[] { "" + o.tno, o.sdong, o.ddong, "" + o.payType, "" + o.charge, hm(o.allocTime), hm(o.pickupTime) };
			}
			sb.append(String.join(F, f)).append(F).append(L);
		}
		return sb.toString();
	}

	static String hm(String t) {
		return t.length() >= 16 ? t.substring(11, 16) : "-";
	}

	String infoChk(Order o) {
		Company c = companies.getOrDefault(o.company, new Company());
		return kv("ORDER_COMPANY", o.oname) + kv("OFFICE_PHONE", c.phone == null ? "" : c.phone) + kv("ETC", o.etc)
				+ kv("CAR_TYPE", o.carType) + kv("WAY_TYPE", o.carWay) + kv("PAY_TYPE", payName(o.payType)) + kv("RUN_TYPE", o.gubun)
				+ kv("CHARGE", "" + o.charge) + kv("TRANS_CHARGE", "" + o.transCharge) + kv("CHARGE_RETURN", "0")
				+ kv("OADDRESS", o.oaddr) + kv("SADDRESS", o.saddr) + kv("DADDRESS", o.daddr) + kv("ODETAIL", o.odetail) + kv("SDETAIL", o.sname)
				+ kv("DDETAIL", o.dname) + kv("ITEM_TYPE", o.itemType) + kv("ONAME", o.oname) + kv("OPHONE", o.otel) + kv("OMOBILE", o.otel)
				+ kv("ODONG", "") + kv("SNAME", o.sname) + kv("SPHONE", o.stel) + kv("SMOBILE", o.stel) + kv("SDONG", o.sdong)
				+ kv("DNAME", o.dname) + kv("DPHONE", o.dtel) + kv("DMOBILE", o.dtel) + kv("DDONG", o.ddong) + kv("ODEPART", o.odepart)
				+ kv("SDEPART", o.sdepart) + kv("DDEPART", o.ddepart) + kv("OMANAGER", o.omanager) + kv("SMANAGER", o.smanager)
				+ kv("DMANAGER", o.dmanager)
				+ kv("NEED_SIGN_FOR_COMPLETE", settings.getOrDefault("need_sign_for_complete", "0")) + kv("SIGN_TYPE", "0") + kv("STATE2", "0")
				+ kv("ORDER_CANCEL_OPTION", settings.getOrDefault("order_cancel_option", "0")) + kv("EMPINS_START_ID", "")
				+ kv("ENABLE_CANCEL", (o.state == 30 || o.state == 31) ? settings.getOrDefault("enable_cancel", "1") : "0")
				+ kv("CREDIT_CARD_TYPE", o.payType != 3 ? "0" : o.authNo.length() == 0 ? "13" : "113") + kv("START_BEFORE_ALLOC", o.sdong) + kv("DEST_BEFORE_ALLOC", o.ddong)
				+ kv("CHARGE_BEFORE_ALLOC", "" + o.charge) + kv("INSTANT_LIMIT_TIME", settings.getOrDefault("instant_limit_time", "30"))
				+ kv("CHECK_INFO_ETC", o.etc) + kv("SCOMPANY", o.sname) + kv("SCOMPANYTEL", o.stel) + kv("SLOCATE", o.saddr)
				+ kv("DLOCATE", o.daddr);
	}

	/** The 16 DETAIL_Q fields. */
	String detailText(Order o, Rider r) {
		String[] f = { "" + o.tno, "<b>" + o.oname + "</b>", o.otel, "<b>" + o.sname + "</b><br>" + o.saddr, o.sdong, o.stel,
				"" + o.sx, "" + o.sy, "<b>" + o.dname + "</b><br>" + o.daddr, o.ddong, o.dtel, "" + o.dx, "" + o.dy, "" + o.state,
				infoChk(o), "<html><body>" + o.sdong + " → " + o.ddong + " " + o.charge + "원</body></html>" };
		return String.join(F, f) + F;
	}

	/** Region lists as REGION_INFO.parse* read them: count, then the entries. */
	String regionList(int level, String sido, String gugun, String dong) {
		LinkedHashMap<String, String[]> seen = new LinkedHashMap<String, String[]>();
		for (String[] g : regions) {
			if (level >= 1 && !g[0].equals(sido)) continue;
			if (level >= 2 && !g[1].equals(gugun)) continue;
			if (level >= 3 && !g[3].equals(dong)) continue;
			String key = level == -1 ? g[0] : level == 1 ? g[1] : level == 2 ? g[3] : g[4];
			if (key.length() > 0 && !seen.containsKey(key))
				seen.put(key, g);
		}
		StringBuilder sb = new StringBuilder().append(seen.size()).append(F);
		for (Map.Entry<String, String[]> e : seen.entrySet()) {
			String[] g = e.getValue();
			if (level <= 1)
				sb.append(e.getKey()).append(F);
			else if (level == 2)
				sb.append(g[2]).append(F).append(g[3]).append(F).append(L).append(F);
			else
				sb.append(g[2]).append(F).append(g[4]).append(F).append(g[5]).append(F).append(g[6]).append(F).append(L).append(F);
		}
		return sb.toString();
	}

	/** 1395: type 0 cities, 1 terminals of a city, 2 destination terminals of a start terminal. */
	String terminalList(int type, String key) {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		if (type == 0)
			for (String[] t : terminals) names.add(t[0]);
		else if (type == 1)
			for (String[] t : terminals) { if (t[0].equals(key)) names.add(t[1]); }
		else
			for (String[] t : routes) { if (t[0].equals(key)) names.add(t[1]); }
		StringBuilder sb = new StringBuilder().append(names.size()).append(F);
		for (String n : names)
			sb.append(n).append(F).append(L).append(F);
		return sb.toString();
	}

	// ---- stored procedures ----

	static final Pattern CALL = Pattern.compile("\\{\\s*(\\?\\s*=)?\\s*CALL\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	/** One procedure call: positional args (after the return slot), outputs by parameter number, rows. */
	static class Call {
		String name;
		boolean ret;
		List<String> args = new ArrayList<String>();
		int nParams;
		TreeMap<Integer, String> out = new TreeMap<Integer, String>();
		List<String[]> rows = new ArrayList<String[]>();

		String arg(int i) { return i < args.size() ? args.get(i) : ""; }
		void set(int no, Object v) { out.put(no, String.valueOf(v)); }
		void row(Object... v) {
			String[] s = new String[v.length];
			for (int i = 0; i < v.length; i++) s[i] = String.valueOf(v[i]);
			rows.add(s);
		}
	}

	void dbQuery(Client c, String text) {
		String[] parts = text.split(L, -1);
		Matcher m = CALL.matcher(parts[0]);
		if (!m.find()) {
			c.send(PT_ERROR, 10, "잘못된 호출입니다: " + parts[0]);
			return;
		}
		Call q = new Call();
		q.ret = m.group(1) != null;
		q.name = m.group(2);
		TreeMap<Integer, String> params = new TreeMap<Integer, String>();
		for (int i = 1; i < parts.length; i++) {
			String[] p = parts[i].split(F, 3);
			if (p.length < 3)
				continue;
			String v = p[2];
			if (v.equals("@nCompany")) v = "" + c.rider.company;
			if (v.equals("@nRNo")) v = "" + c.rider.rno;
			params.put(num(p[0]), v);
		}
		q.nParams = params.isEmpty() ? 0 : params.lastKey();
		for (int i = q.ret ? 2 : 1; i <= q.nParams; i++)
			q.args.add(params.getOrDefault(i, ""));
		String err = runProcedure(c.rider, q);
		if (err != null) {
			c.send(PT_ERROR, 10, err);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= q.nParams; i++)
			sb.append(F).append(i).append('=').append(q.out.getOrDefault(i, ""));
		sb.append(F).append(L);
		for (String[] row : q.rows)
			sb.append(String.join(F, row)).append(F).append(L);
		c.send(PT_OK, 10, sb.toString());
	}

	List<Order> riderOrders(Rider r, String from, String to, boolean completedOnly) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.rno != r.rno || o.company != r.company || (completedOnly && o.state != 35))
				continue;
			String d = normDay(o.completeTime.length() > 0 ? o.completeTime : o.allocTime);
			if (from != null && (d.compareTo(from) < 0 || d.compareTo(to) > 0))
				continue;
			list.add(o);
		}
		return list;
	}

	/** counts and sums of completed orders: cash count, credit count, total count, cash sum, credit sum, total sum, trans sum */
	static int[] sums(List<Order> list) {
		int[] s = new int[7];
		for (Order o : list) {
			int k = o.payType == 0 ? 0 : 1;
			s[k]++;
			s[2]++;
			s[3 + k] += o.charge;
			s[5] += o.charge;
			s[6] += o.transCharge;
		}
		return s;
	}

	String bankName(int code) {
		for (String[] b : banks)
			if (num(b[0]) == code)
				return b[1];
		return "";
	}

	/** Runs one procedure on the state; returns an error text for 104, or null. */
	String runProcedure(Rider r, Call q) {
		Company co = company(r);
		String today = day(0);
		switch (q.name) {
		case "android_smartq_menu_rider_info_3": {
			String lic = "";
			for (String[] l : licenses) if (l[0].equals(r.licenseCode)) lic = l[1];
			q.row("{\"car_no\":\"" + r.carNo + "\",\"load_ins_number\":\"" + settings.getOrDefault("load_ins_number", "") + "\","
					+ "\"quick_manage_start_id\":\"" + r.id + "\",\"cargo_manage_start_id\":null,"
					+ "\"driver_license\":{\"number\":\"" + r.licenseNo + "\",\"code\":\"" + r.licenseCode + "\",\"code_name\":\"" + lic
					+ "\",\"status\":\"" + r.licenseStatus + "\"},\"car_type\":\"" + r.carType + "\",\"hp\":\"" + r.phone
					+ "\",\"company_name\":\"" + co.name + "\",\"rno\":" + r.rno + ",\"office_phone\":\"" + co.phone
					+ "\",\"deposit_type\":\"" + (r.withdrawType > 0 ? "출금가능" : "출금불가") + "\"}");
			return null;
		}
		case "select_my_account_info":
			q.set(3, "입금계좌 " + bankName(r.bankCode) + " " + r.account + " " + r.holder + "\n" + co.name + "\n" + co.phone);
			return null;
		case "rims_select_driver_license_code":
			for (String[] l : licenses) q.row(l[0], l[1]);
			return null;
		case "update_rider_driver_lience_info":
			if (q.arg(2).trim().length() == 0) {
				q.set(6, "면허번호를 입력하세요");
				return null;
			}
			for (Rider d : riders)
				if (d != r && d.licenseNo.equals(q.arg(2).trim())) {
					q.set(6, "이미 등록된 면허번호입니다");
					return null;
				}
			r.licenseNo = q.arg(2);
			r.licenseCode = q.arg(3);
			r.carNo = q.arg(4);
			q.set(6, "");
			return null;
		case "android_smartq_menu_rider_info":
			q.row(r.name, r.rno, r.id, co.name, r.phone, r.carNo, r.carType, settings.getOrDefault("prog_version", "0"));
			return null;
		case "select_client_rider_info_Html":
			q.set(3, "<html><body>회사명 : " + co.name + "<p>이름 : " + r.name + "<p>면허 : " + r.licenseNo + "</body></html>");
			return null;
		case "select_client_rider_info": {
			String[] ins = insuranceOf(r.company);
			q.row(co.name, r.name, r.ssn, r.licenseNo, ins[0], settings.getOrDefault("insurance_policy", ""),
					settings.getOrDefault("insurance_start", ""), settings.getOrDefault("insurance_end", ""));
			return null;
		}
		case "select_insurance_info": {
			String[] ins = insuranceOf(num(q.arg(0)));
			q.row((Object[]) ins);
			return null;
		}
		case "select_rider_info_for_pda": {
			Rider d = findRider(q.arg(0));
			if (d == null)
				return "등록되지 않은 기사입니다";
			q.row(d.id, d.name, d.rno, company(d).name, company(d).phone);
			return null;
		}
		case "select_board_list_for_client":
			for (String[] b : boards) q.row((Object[]) b);
			return null;
		case "select_notice_list_for_client":
		case "android_smartq_menu_notice_with_date": {
			boolean byDate = q.name.startsWith("android");
			int max = byDate ? 0 : num(q.arg(2));
			String from = byDate ? normDay(q.arg(2)) : null, to = byDate ? normDay(q.arg(3)) : null;
			for (Notice n : notices) {
				if (n.company != 0 && n.company != r.company)
					continue;
				String d = normDay(n.date);
				if (byDate && (d.compareTo(from) < 0 || d.compareTo(to) > 0))
					continue;
				if (max > 0 && q.rows.size() >= max)
					break;
				q.row(n.id, n.writer, n.title, n.date);
			}
			return null;
		}
		case "select_notice_detail": {
			int id = num(q.arg(0));
			q.set(2, "");
			for (Notice n : notices)
				if (n.id == id)
					q.set(2, n.body);
			return null;
		}
		case "delete_rider_notice": {
			int id = num(q.arg(2));
			for (Iterator<Notice> it = notices.iterator(); it.hasNext();)
				if (it.next().id == id) {
					it.remove();
					return null;
				}
			return "공지가 없습니다";
		}
		case "android_smartq_menu_customer_search": {
			String t = q.arg(1).trim();
			for (String[] cu : customers)
				if (t.length() > 0 && (cu[0].contains(t) || cu[1].contains(t) || cu[2].replace("-", "").contains(t.replace("-", ""))))
					q.row(cu[0], cu[1], cu[2], "", cu[4], cu[3], cu[5], cu[6]);
			return null;
		}
		case "android_smartq_search_customer": {
			String tel = q.arg(0).replace("-", ""), name = q.arg(1).trim();
			for (String[] cu : customers)
				if ((tel.length() > 0 && cu[2].replace("-", "").contains(tel)) || (name.length() > 0 && cu[0].contains(name)))
					q.row(cu[0], cu[2], cu[3] + " " + cu[4], cu[5], cu[6]);
			return null;
		}
		case "search_naver_local_query": {
			String t = q.arg(0).trim();
			for (String[] cu : customers)
				if (t.length() > 0 && cu[0].contains(t))
					q.row(cu[0], cu[3], cu[4], num(cu[5]) / 1e6, num(cu[6]) / 1e6);
			return null;
		}
		case "android_smartq_cal_income":
		case "android_smartq_cal_income_2": {
			String from = normDay(q.arg(2)), to = normDay(q.arg(3));
			List<Order> list = riderOrders(r, from, to, true);
			TreeMap<String, List<Order>> byDay = new TreeMap<String, List<Order>>();
			for (Order o : list)
				byDay.computeIfAbsent(normDay(o.completeTime), k -> new ArrayList<Order>()).add(o);
			for (Map.Entry<String, List<Order>> e : byDay.entrySet()) {
				int[] s = sums(e.getValue());
				q.row(e.getKey(), s[5], s[0], s[1], s[6]);
			}
			int[] s = sums(list);
			q.set(5, s[0]);
			q.set(6, s[1]);
			q.set(7, s[2]);
			q.set(8, s[5]);
			if (q.name.endsWith("_2"))
				q.set(9, s[6]);
			return null;
		}
		case "android_smartq_cal_order_history": {
			for (Order o : riderOrders(r, normDay(q.arg(2)), normDay(q.arg(3)), true))
				q.row(o.completeTime, o.sdong, o.ddong, o.charge, o.transCharge, o.oname, o.otel);
			return null;
		}
		case "android_smartq_cal_daily_income":
		case "android_smartq_cal_daily_income2": {
			int[] s = sums(riderOrders(r, today, today, true));
			int fee = s[5] * num(settings.getOrDefault("commission_percent", "0")) / 100;
			// 12-15 (unpaid from the day before, management fee, returned charge, other): the data holds no such amounts
			if (q.name.endsWith("2"))
				q.row(r.balance, s[4], r.deposit, sums(riderOrders(r, day(-1), day(-1), true))[5], s[0], s[1], s[2], s[3], s[4], s[5], fee, 0, 0, 0, 0, s[6]);
			else
				q.row(r.balance, r.deposit, r.balance + r.deposit, s[0], s[1], s[2], s[3], s[4], s[5], fee);
			return null;
		}
		case "android_smartq_cal_daily_sum":
		case "android_smartd_cal_daily_sum": {
			String d = day(-num(q.arg(2)));
			int[] s = sums(riderOrders(r, d, d, true));
			q.row(s[0], s[1], s[2], s[3], s[4], s[5]);
			return null;
		}
		case "select_rider_deposit_log": {
			String from = normDay(q.arg(2)), to = normDay(q.arg(3));
			for (String[] d : depositLog) {
				String dd = normDay(d[1]);
				if (num(d[0]) == r.rno && dd.compareTo(from) >= 0 && dd.compareTo(to) <= 0)
					q.row(d[1], num(d[3]) - num(d[2]), d[4], d[5], d[6], d[7]);
			}
			return null;
		}
		case "select_bank_list":
			for (String[] b : banks) q.row(b[0], b[1]);
			return null;
		case "insert_rider_balance_drawing_info": {
			int amount = num(q.arg(6));
			if (r.withdrawType <= 0) {
				q.set(1, 20);
				q.set(10, "출금 권한이 없습니다");
			} else if (amount <= 0 || amount > r.balance) {
				q.set(1, 10);
				q.set(10, "출금 가능 금액이 부족합니다");
			} else {
				r.balance -= amount;
				String t = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				withdrawals.add(new String[] { "" + r.rno, t, "" + amount, q.arg(7), bankName(num(q.arg(2))) + " " + q.arg(3) + " " + q.arg(4) });
				depositLog.add(new String[] { "" + r.rno, now(), "" + amount, "0", "" + r.balance, "출금", q.arg(7), "" });
				q.set(1, 100);
				q.set(10, "출금 요청이 접수되었습니다");
			}
			return null;
		}
		case "select_rider_withdraw_report":
			for (int i = withdrawals.size() - 1; i >= 0; i--) {
				String[] w = withdrawals.get(i);
				if (num(w[0]) == r.rno)
					q.row(w[1].substring(0, 8), w[2], w[3], w[4]);
			}
			return null;
		case "select_rider_withdraw_info":
			if (r.account.length() == 0) {
				q.set(1, 0);
				q.set(9, "등록된 계좌가 없습니다");
				return null;
			}
			q.set(1, 1);
			q.set(4, r.balance);
			q.set(5, Math.max(0, r.balance));
			q.set(6, bankName(r.bankCode));
			q.set(7, r.account);
			q.set(8, r.holder);
			q.set(9, "");
			return null;
		case "select_rider_predate_order": {
			String d = normDay(q.arg(0));
			for (Order o : riderOrders(r, d, d, true))
				q.row(o.tno, o.completeTime.substring(11), o.sdong, o.ddong, o.charge, o.transCharge, payName(o.payType));
			return null;
		}
		case "android_smartq_detail_alloc_info":
		case "select_dorder_as_detail_d_predate": {
			Order o = orders.get(num(q.arg(0)));
			if (o == null)
				return "오더가 없습니다";
			q.row(infoChk(o), o.state);
			return null;
		}
		case "OTPInfo_sid_select": {
			// args: user id, SIGN (start) or SIGN2 (destination), tno; out 5 = the signature page
			Order o = orders.get(num(q.arg(2)));
			q.set(5, o == null || o.rno != r.rno ? "" : "http://127.0.0.1:" + web.getAddress().getPort() + "/sign?tno=" + o.tno
					+ "&type=" + ("SIGN2".equals(q.arg(1)) ? 2 : 1) + "&rno=" + r.rno);
			return null;
		}
		case "select_new_map_able":
			q.set(4, settings.getOrDefault("new_map_able", "1"));
			return null;
		case "select_order_pos_info": {
			Order o = orders.get(num(q.arg(2)));
			if (o == null)
				return "오더가 없습니다";
			q.row(o.saddr, o.saddr, o.saddr, o.saddr, o.daddr, o.daddr, o.sx, o.sy, o.sx, o.sy, o.dx, o.dy);
			return null;
		}
		case "select_share_code":
			q.set(3, settings.getOrDefault("share_code", "0"));
			return null;
		case "select_my_permit_ok_car_type":
			for (String[] t : carTypes) q.row(t[0], t[1]);
			return null;
		case "insert_support_call": {
			// 10 no phone registered for the rider, 30 company without pickup calls, 20 not at work
			if (r.phone.length() == 0 || !Arrays.asList(settings.getOrDefault("pickup_call_companies", "").split(",")).contains("" + r.company)) {
				q.set(1, r.phone.length() == 0 ? 10 : 30);
				return null;
			}
			if (!r.working) {
				q.set(1, 20);
				return null;
			}
			supportCalls.add(new String[] { "" + r.rno, q.arg(2), q.arg(3), q.arg(4), q.arg(5) });
			q.set(1, 0);
			return null;
		}
		case "gcm_regid_regist":
			r.gcmId = q.arg(2);
			return null;
		case "gcm_update_pda_confirm":
			gcmConfirms.add(r.rno + ":" + q.arg(0));
			return null;
		case "select_creditcard_approv_ksnet_tran_data_android":
		case "select_creditcard_cancel_ksnet_tran_data_android": {
			// the card-network request fields (cols 1-22) and the receipt's merchant (24-29) of a card order
			Order o = orders.get(num(q.arg(0)));
			boolean cancel = q.name.contains("cancel");
			String err = o == null || o.rno != r.rno ? "배차된 오더가 아닙니다" : o.payType != 3 ? "카드결제 오더가 아닙니다"
					: cancel == (o.authNo.length() == 0) ? (cancel ? "승인 내역이 없습니다" : "이미 승인된 오더입니다") : null;
			if (err != null) {
				q.set(1, "0");
				q.set(3, err);
				return null;
			}
			int tax = o.charge - (int) (o.charge / 1.1);
			String mid = settings.getOrDefault("card_mid", "");
			q.row(settings.getOrDefault("card_van_host", "127.0.0.1"), settings.getOrDefault("card_van_port", "0"), cancel ? "C" : "A", mid, "",
					"" + o.tno, "S", "", "" + o.charge, "0", "" + tax, "" + (o.charge - tax), "", "", cancel ? o.authNo : "", "", "" + r.rno, "",
					"", "", "", "", "", co.name, settings.getOrDefault("card_owner", ""), settings.getOrDefault("card_business_no", ""),
					settings.getOrDefault("card_address", ""), co.phone, mid);
			q.set(1, "1");
			q.set(3, "");
			return null;
		}
		case "update_card_approve_tran_info":
		case "update_card_cancel_tran_info": {
			Order o = orders.get(num(q.arg(0)));
			if (o == null) {
				q.set(1, 0);
				q.set(6, "오더가 없습니다");
				return null;
			}
			o.authNo = q.name.startsWith("update_card_approve") ? q.arg(1) : "";
			q.set(1, 1);
			q.set(6, "");
			return null;
		}
		case "select_dummy_gps_poi":
			for (String[] cu : customers) q.row(cu[3].split(" ")[0], cu[0], cu[5], cu[6]);
			return null;
		default:
			return "알 수 없는 프로시저입니다: " + q.name;
		}
	}

	// ---- signature web page ----

	static final String SIGN_PAGE = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
			+ "<p>오더 %d %s 서명</p><canvas id=\"c\" width=\"300\" height=\"200\" style=\"border:1px solid #000\"></canvas><br>"
			+ "<button onclick=\"save()\">저장</button> <button onclick=\"android.camera_call(0)\">사진</button> "
			+ "<button onclick=\"android.gallery_call(0)\">앨범</button> <button onclick=\"android.webview_close()\">닫기</button><script>"
			+ "var c=document.getElementById('c'),x=c.getContext('2d'),d=false;"
			+ "function pt(e){var r=c.getBoundingClientRect(),t=e.touches?e.touches[0]:e;return [t.clientX-r.left,t.clientY-r.top];}"
			+ "c.ontouchstart=c.onmousedown=function(e){d=true;var p=pt(e);x.beginPath();x.moveTo(p[0],p[1]);};"
			+ "c.ontouchmove=c.onmousemove=function(e){if(!d)return;var p=pt(e);x.lineTo(p[0],p[1]);x.stroke();e.preventDefault();};"
			+ "c.ontouchend=c.onmouseup=function(){d=false;};"
			+ "function imgset(s){var i=new Image();i.onload=function(){x.drawImage(i,0,0,c.width,c.height);};i.src=s;}"
			+ "function save(){var q=new XMLHttpRequest();q.open('POST',location.href,true);"
			+ "q.onload=function(){if(q.status==200)android.webview_save();else alert(q.responseText);};q.send(c.toDataURL('image/png'));}"
			+ "</script></body></html>";

	/**
	 * GET: the page SignDlg2 shows; its 저장 posts the drawing (a PNG data URL) back here and then calls
	 * android.webview_save(). POST: keeps the order's signature (type 1 start, 2 destination); a destination
	 * signature of a picked-up order completes it, as packet 35 does.
	 */
	void signPage(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : String.valueOf(ex.getRequestURI().getQuery()).split("&"))
			p.put(kv.split("=", 2)[0], kv.contains("=") ? kv.split("=", 2)[1] : "");
		int tno = num(p.get("tno")), type = num(p.get("type")), code = 200;
		String reply;
		byte[] img = ex.getRequestBody().readAllBytes();
		synchronized (this) {
			Order o = orders.get(tno);
			Rider r = riderByNo(o == null ? 0 : o.company, num(p.get("rno")));
			if (o == null || r == null || o.rno != r.rno) {
				code = 404;
				reply = "배차된 오더가 아닙니다";
			} else if (!"POST".equals(ex.getRequestMethod())) {
				reply = String.format(SIGN_PAGE, tno, type == 2 ? "도착지" : "출발지");
			} else if (img.length == 0) {
				code = 400;
				reply = "서명을 저장할 수 없습니다";
			} else {
				o.signatures.put(type, img.length);
				if (type == 2 && o.state == 31)
					complete(o, r);
				reply = "서명이 저장되었습니다";
			}
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	String[] insuranceOf(int company) {
		for (String[] i : insurance)
			if (num(i[0]) == company)
				return Arrays.copyOfRange(i, 1, 9);
		return new String[] { "", "", "", "", "", "", "", "" };
	}
}
