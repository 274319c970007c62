/*
 * Runs TreeFileDiff and TreeFilePatch as separate Java processes over two temporary trees. It
 * checks that patching the old tree with the produced zip gives the new tree byte for byte. The
 * helpers write files together with their parent folders, build a one-entry jar in memory, and
 * launch a tool class from the compiled classes folder, returning its exit code. Each test builds
 * trees a and b, diffs them into p.zip, patches a into d, then inspects d.
 */
package com.ibm.rcp.diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The tree diff tools, run from the command line as their users run them: the diff of two trees
 * (a changed file, a new one, a deleted one, a changed jar) patched onto the old tree gives the new
 * one.
 */
public class TreeDiffToolsTest {

	/**
	 * Missing parent folders are created first, because nested paths such as sub/changed.txt go
	 * into trees that do not exist yet.
	 */
	static void write(Path file, byte[] content) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, content);
	}

	/**
	 * The jar holds the single entry a/b.txt, so two jars built here differ only in that entry's
	 * text.
	 */
	static byte[] jar(String content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("a/b.txt"));
			out.write(content.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return bytes.toByteArray();
	}

	static int run(String tool, String... args) throws Exception {
		// Four fixed slots come before the tool arguments: the java launcher, -cp, the classpath
		// and the main class; with four arguments the array has eight elements.
		String[] command = new String[4 + args.length];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		// The relative path target/classes is resolved against the working directory, so the tools
		// are found only when the tests run from the folder that holds target.
		command[2] = Paths.get("target/classes").toAbsolutePath().toString();
		command[3] = tool;
		System.arraycopy(args, 0, command, 4, args.length);
		// inheritIO sends the tool's output to the test's console, and waitFor blocks until the
		// tool exits and returns its exit code.
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	@Test
	public void patchOfTheDiffGivesTheNewTree() throws Exception {
		Path dir = Files.createTempDirectory("treediff");
		Path a = dir.resolve("a");
		Path b = dir.resolve("b");
		write(a.resolve("same.txt"), "kept".getBytes(StandardCharsets.UTF_8));
		write(b.resolve("same.txt"), "kept".getBytes(StandardCharsets.UTF_8));
		write(a.resolve("sub/changed.txt"), "the old text of a file that changes".getBytes(StandardCharsets.UTF_8));
		write(b.resolve("sub/changed.txt"), "the new text of a file that changed".getBytes(StandardCharsets.UTF_8));
		write(a.resolve("deleted.txt"), "gone".getBytes(StandardCharsets.UTF_8));
		write(b.resolve("sub/new.txt"), "added".getBytes(StandardCharsets.UTF_8));
		write(a.resolve("lib/x.jar"), jar("old entry"));
		write(b.resolve("lib/x.jar"), jar("new entry"));
		Path diff = dir.resolve("p.zip");
		// Both tools must exit with zero before any tree is compared.
		assertEquals(0, run("com.ibm.rcp.diff.TreeFileDiff", "src=" + a, "dst=" + b, "diff=" + diff, "-noversion"));
		Path d = dir.resolve("d");
		assertEquals(0, run("com.ibm.rcp.diff.TreeFilePatch", "src=" + a, "dst=" + d, "diff=" + diff, "-noversion"));
		// deleted.txt is left out of this list because the next assertion checks that it is absent
		// from the patched tree.
		for (String file : new String[] { "same.txt", "sub/changed.txt", "sub/new.txt", "lib/x.jar" }) {
			assertArrayEquals(file, Files.readAllBytes(b.resolve(file)), Files.readAllBytes(d.resolve(file)));
		}
		assertFalse(Files.exists(d.resolve("deleted.txt")));
	}

	/** An empty folder of the new tree, a new one or one under lib/ext (copied whole), is in the patched tree. */
	@Test
	public void patchGivesTheEmptyFoldersOfTheNewTree() throws Exception {
		Path dir = Files.createTempDirectory("treediff");
		Path a = dir.resolve("a");
		Path b = dir.resolve("b");
		write(a.resolve("same.txt"), "kept".getBytes(StandardCharsets.UTF_8));
		write(b.resolve("same.txt"), "kept".getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(a.resolve("lib/ext/empty"));
		Files.createDirectories(b.resolve("lib/ext/empty"));
		Files.createDirectories(b.resolve("sub/empty"));
		Path diff = dir.resolve("p.zip");
		assertEquals(0, run("com.ibm.rcp.diff.TreeFileDiff", "src=" + a, "dst=" + b, "diff=" + diff, "-noversion"));
		Path d = dir.resolve("d");
		assertEquals(0, run("com.ibm.rcp.diff.TreeFilePatch", "src=" + a, "dst=" + d, "diff=" + diff, "-noversion"));
		assertTrue(Files.isDirectory(d.resolve("sub/empty")));
		assertTrue(Files.isDirectory(d.resolve("lib/ext/empty")));
	}
}
