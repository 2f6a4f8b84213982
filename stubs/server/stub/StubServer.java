// 替身：译组的服务器。提供一个目录里的文件（config.json、广告图片和视频），/report 回 204 并打印每次上报的参数.
// 启动：java stubs/server/stub/StubServer.java [端口，默认8765] [目录，默认stubs/server/www]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "stubs/server/www"), System.out);
    }

    public static HttpServer start(int port, final File folder, final PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path);
                if ("/report".equals(path)) {
                    log.println("report " + exchange.getRequestURI().getQuery());
                    exchange.sendResponseHeaders(204, -1);
                } else if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        log.println("stub server: http://127.0.0.1:" + port + "/ serving " + folder);
        return server;
    }
}
