package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The stand-in server's data files, in stubs/server/data. */
final class DataFiles {

    private DataFiles() {
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(path(name)), StandardCharsets.UTF_8);
    }

    static Path path(String name) {
        return Paths.get(System.getProperty("stubs.data", "stubs/server/data"), name);
    }
}
