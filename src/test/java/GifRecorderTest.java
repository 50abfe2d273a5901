/*
 * Drives a running gif_recorder sketch with synthetic AWT mouse events, then checks its public
 * state fields, screen pixels and the GIF files it writes. Each test launches a fresh sketch
 * window, and every event is followed by a sleep so the sketch's own thread can react before the
 * assertions read its state. recordAndFinish makes the first click start recording and the second,
 * a second later, end it and switch to playback.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.madgag.gif.fmsware.GifDecoder;

import processing.core.PApplet;

public class GifRecorderTest {
	/**
	 * JUnit builds a new test instance per method, so each test gets its own sketch.
	 */
	gif_recorder sketch = new gif_recorder();

	@Before
	public void start() throws Exception {
		PApplet.runSketch(new String[] { "gif_recorder" }, sketch);
		// Gives setup time to size the window and start the camera before any assertion reads
		// width or pixels.
		Thread.sleep(2000);
	}

	@After
	public void quit() {
		sketch.finished = true;
		sketch.frame.dispose();
	}

	/**
	 * Every event lands at y=120 with one left-button click; only the x coordinate varies between
	 * tests.
	 */
	void mouse(int id, int x, int ms) throws Exception {
		sketch.dispatchEvent(new java.awt.event.MouseEvent(sketch, id, 0, 0, x, 120, 1, false, BUTTON1));
		Thread.sleep(ms);
	}

	GifDecoder decode(String path) {
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(sketch.sketchPath(path)));
		return decoder;
	}

	void recordAndFinish() throws Exception {
		mouse(MOUSE_CLICKED, 10, 1000);
		mouse(MOUSE_CLICKED, 10, 500);
	}

	@Test
	public void startShowsLiveView() {
		assertEquals(320, sketch.width);
		assertEquals(240, sketch.height);
		assertEquals("Click to record", sketch.instructions);
		// Opaque black would mean nothing from the camera has been drawn yet.
		assertNotEquals(0xFF000000, sketch.get(160, 100));
	}

	@Test
	public void clickRecordsFrames() throws Exception {
		mouse(MOUSE_CLICKED, 10, 1000);
		assertTrue(sketch.bRecording);
		assertTrue(sketch.numFrames > 2);
		assertEquals("Click to finish - " + sketch.numFrames, sketch.instructions);
	}

	@Test
	public void secondClickWritesGifAndPlaysIt() throws Exception {
		recordAndFinish();
		GifDecoder decoder = decode(sketch.gifPlayer.filename);
		assertEquals(sketch.numFrames, decoder.getFrameCount());
		assertEquals(new java.awt.Dimension(320, 240), decoder.getFrameSize());
		assertEquals(100, decoder.getDelay(0));
		assertEquals("Click and drag to scrub / click to record", sketch.instructions);
		int shown = sketch.get(160, 100);
		Thread.sleep(250);
		// After 250 ms at a 100 ms delay, playback should have moved to a different frame.
		assertNotEquals(shown, sketch.get(160, 100));
	}

	@Test
	public void dragScrubsInsideTheImageOnly() throws Exception {
		recordAndFinish();
		mouse(MOUSE_DRAGGED, 240, 300);
		assertTrue(sketch.gifPlayer.bActive);
		// x=240 on a 320-pixel image is three quarters across, so with 8 frames the expected index
		// is 6.
		assertEquals(sketch.numFrames * 3 / 4, sketch.gifPlayer.frameIndex);
		// x=330 lies past the 320-pixel image edge, so scrubbing should stop.
		mouse(MOUSE_DRAGGED, 330, 300);
		assertFalse(sketch.gifPlayer.bActive);
		mouse(MOUSE_RELEASED, 330, 300);
		assertFalse(sketch.bDragged);
	}

	@Test
	public void clickDuringPlaybackReturnsToLiveView() throws Exception {
		recordAndFinish();
		mouse(MOUSE_CLICKED, 10, 300);
		assertTrue(sketch.bLiveView);
		assertEquals("Click to record", sketch.instructions);
	}

	@Test
	public void exitWhileRecordingCompletesTheFile() throws Exception {
		mouse(MOUSE_CLICKED, 10, 1000);
		sketch.finished = true;
		Thread.sleep(1000);
		String path = sketch.sketchPath(sketch.gifPlayer.filename);
		assertEquals(sketch.numFrames, decode(sketch.gifPlayer.filename).getFrameCount());
		byte[] bytes = Files.readAllBytes(Paths.get(path));
		// A complete GIF ends with the trailer byte 0x3B.
		assertEquals(0x3B, bytes[bytes.length - 1]);
	}

	@Test
	public void recordingsWithinOneSecondKeepTheirOwnFiles() throws Exception {
		// Waits until the first 30 ms of a wall-clock second so both recordings below start within
		// the same second.
		while (System.currentTimeMillis() % 1000 > 30) {
			Thread.sleep(2);
		}
		mouse(MOUSE_CLICKED, 10, 200);
		mouse(MOUSE_CLICKED, 10, 200);
		String first = sketch.gifPlayer.filename;
		int firstFrames = sketch.numFrames;
		// This click leaves playback for live view; the next two record and finish a second file.
		mouse(MOUSE_CLICKED, 10, 200);
		mouse(MOUSE_CLICKED, 10, 200);
		mouse(MOUSE_CLICKED, 10, 300);
		assertNotEquals(first, sketch.gifPlayer.filename);
		assertEquals(firstFrames, decode(first).getFrameCount());
		assertEquals(sketch.numFrames, decode(sketch.gifPlayer.filename).getFrameCount());
	}
}
