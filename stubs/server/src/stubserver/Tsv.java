// Replacement server (stand-in): reads its plain data files (tab-separated, a header line first).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tsv {
    private Tsv() {
    }

    static String[] header(File file) throws IOException {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(0).split("\t", -1);
    }

    static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /** The rows of a data file by column name, empty cells left out. */
    static List<Map<String, String>> rows(File file) throws IOException {
        String[] header = header(file);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] line : read(file)) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                if (!line[i].isEmpty()) {
                    row.put(header[i], line[i]);
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
