/*
 * Robolectric tests of the SDK layer the app starts on, run against a JDK HttpServer on a free
 * loopback port that answers every path with JSON and becomes the SDK's base URL. The handler
 * refuses setdevicetoken calls without a Lookup-Token header and records the calls that have one,
 * so the push tests see what the SDK sent after it registered and how an error answer reaches the
 * caller. Other tests save and read back a version through its DAO, run a patch runner twice to
 * show each patch applies once, and rebuild a plain categories table before running the document
 * table patches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.Version.VersionState;
import com.sun.net.httpserver.HttpServer;

import de.welralia.lookup.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK core the start rests on: requests as sent, errors reaching the task, the DAOs and schema patches. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * Created anew before each test and stopped after it with no delay.
     */
    private HttpServer server;
    /**
     * Holds the method, path, token header and body of the last accepted setdevicetoken call; the
     * map is concurrent because the handler writes it on a server thread while the test reads it.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    /**
     * Written by a test and read by the handler thread, hence volatile; the default lets token
     * sends succeed.
     */
    private volatile String pushAnswer = "{\"severity\":\"OK\"}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every request path.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            // The whole body is read before the answer is sent.
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
            // Any other request, registration included, gets this answer, whose token the SDK is
            // expected to send back in the Lookup-Token header.
            String answer = "{\"severity\":\"OK\",\"token\":\"installation-token\"}";
            // A token send without the header gets the installation.not.registered error, so a
            // recorded call shows the SDK registered and retried with its token.
            if (path.endsWith("/setdevicetoken") && exchange.getRequestHeaders().getFirst("Lookup-Token") == null) {
                answer = "{\"severity\":\"ERROR\",\"message\":\"installation.not.registered\"}";
            } else if (path.endsWith("/setdevicetoken")) {
                sent.put("method", exchange.getRequestMethod());
                sent.put("path", path);
                sent.put("token", String.valueOf(exchange.getRequestHeaders().getFirst("Lookup-Token")));
                sent.put("body", body);
                // Only accepted token sends get the answer chosen by the test.
                answer = pushAnswer;
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is known, so the response is sent with a fixed length instead of chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The base URL is set after start so that it carries the port the system picked.
        App.getSdkConfig().getServerConfig().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestIsSentWithItsPathHeadersAndBodyAfterRegistering() {
        // The checks read the map right after the call, so the send must complete within it.
        App.getSdkConfig().getPushExecutor().sendToken("device-token-1");

        assertEquals("POST", sent.get("method"));
        assertEquals("/srv/m4/pushNotifications/setdevicetoken", sent.get("path"));
        assertEquals("installation-token", sent.get("token"));
        // Only the deviceToken field of the JSON body is checked; other fields may vary.
        assertTrue(sent.get("body"), sent.get("body").contains("\"deviceToken\":\"device-token-1\""));
    }

    @Test
    public void errorAnswerReachesTheTasksErrorPath() {
        // With ERROR severity, sendToken must throw ApiException carrying the answer's message.
        pushAnswer = "{\"severity\":\"ERROR\",\"message\":\"token.refused\"}";
        try {
            App.getSdkConfig().getPushExecutor().sendToken("device-token-2");
            fail("the refused token must fail");
        } catch (ApiException e) {
            assertEquals("token.refused", e.getMessage());
        }
    }

    @Test
    public void versionIsWrittenAndReadBackThroughItsDao() {
        VersionDao dao = App.getSdkConfig().getVersionRepository();
        Version version = new Version();
        version.setVersionId(4711);
        version.setDocumentId(815);
        version.setTitle("Field Guide");
        version.setPageCount(12);
        version.setState(VersionState.DOWNLOADED);
        dao.save(version);

        // The DAO looks versions up by a long id; the read copy must keep title, document, page
        // count and state.
        Version read = dao.findById(4711L);
        assertEquals("Field Guide", read.getTitle());
        assertEquals(815, read.getDocumentId());
        assertEquals(12, read.getPageCount());
        assertEquals(VersionState.DOWNLOADED, read.getState());
    }

    @Test
    public void schemaPatchesAreAppliedOnce() throws Exception {
        // The temp file is deleted at once, leaving an unused path with no file behind it.
        File versionFile = File.createTempFile("schema", ".version");
        versionFile.delete();
        List<String> applied = new ArrayList<>();
        // The subclass swaps in that file and two patches that record their names, so runs can be
        // counted.
        PatchRunner runner = new PatchRunner(App.getSdkConfig()) {
            @Override
            File getVersionFile() {
                return versionFile;
            }

            @Override
            PatchSet.Patch[] getPatches() {
                return new PatchSet.Patch[] {app -> applied.add("first"), app -> applied.add("second")};
            }
        };
        // The second run finds its state in the version file and runs neither patch again, so the
        // list holds each name once and in order.
        runner.apply();
        runner.apply();

        assertEquals(List.of("first", "second"), applied);
        // Applying the patches also leaves the file store's schema file in place.
        assertTrue(App.getSdkConfig().getFileStore().getSchemaFile().isFile());
    }

    @Test
    public void oldCategoriesKeepTheirDocumentsThroughThePatches() throws Exception {
        SdkContext sdk = App.getSdkConfig();
        // The connection is borrowed from the SDK's request pool and handed back in the finally
        // block even when a statement fails.
        Connection connection = sdk.getRequest().getConnection();
        try (Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE categories");
            // The categories table is rebuilt with only id, name and orderliness, and one category
            // is linked to document 815.
            statement.execute("CREATE TABLE categories (id BIGINT NOT NULL PRIMARY KEY AUTO_INCREMENT, name VARCHAR, orderliness INT)");
            statement.execute("INSERT INTO categories (id, name, orderliness) VALUES (7, 'Travel', 0)");
            statement.execute("INSERT INTO document_to_category (category_id, document_id) VALUES (7, 815)");
        } finally {
            sdk.getRequest().releaseConnection(connection);
        }
        // The schema file is set to 29 before the patches run, so the patch set starts from the
        // state that number marks.
        FileUtils.writeString(sdk.getFileStore().getSchemaFile(), "29", StandardCharsets.UTF_8);

        new DocumentTableSchema(sdk).apply();

        // After the patches, the category must still belong to document 815 and keep its name.
        List<Category> categories = sdk.getCategoryDao().getCustomCategoriesForDocument(815);
        assertEquals(1, categories.size());
        assertEquals("Travel", categories.get(0).getName());
    }
}
