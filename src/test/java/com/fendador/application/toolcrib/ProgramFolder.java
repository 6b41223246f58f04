package com.fendador.application.toolcrib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * The test run's listener (the build registers it): the tests run in the program folder (target/ToolCrib), where the
 * program saves app.defaults, its macros and other defaults files. After the last test the folder holds again what it
 * held before the first: what the program added is deleted and app.defaults is restored.
 */
public class ProgramFolder extends RunListener
{
    private static final Path DEFAULTS = Paths.get("app.defaults");

    private List<String> laidOut;
    private byte[] defaults;

    @Override
    public void testRunStarted(Description description) throws Exception
    {
        laidOut = Arrays.asList(new File(".").list());
        defaults = Files.exists(DEFAULTS) ? Files.readAllBytes(DEFAULTS) : null;
    }

    @Override
    public void testRunFinished(Result result) throws Exception
    {
        for (File f : new File(".").listFiles()) {
            if (!laidOut.contains(f.getName())) {
                try (Stream<Path> added = Files.walk(f.toPath())) {
                    added.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
        if (defaults != null) {
            Files.write(DEFAULTS, defaults);
        }
    }
}
