/*
 * Shows webcam frames, records them into an animated GIF file on click, then replays that GIF and
 * lets the user scrub its frames by dragging. bLiveView and bRecording together select one of
 * three modes: live view, recording, and playback. Each click moves to the next mode.
 * createExporter runs when recording starts; it builds both the exporter and the InteractiveGif
 * that later loads the same path. mouseDragged sets bDragged, and playback reads it to decide
 * between scrubbing and plain animation.
 */
import gifAnimation.Gif;
import gifAnimation.GifMaker;

import processing.core.PApplet;
import processing.core.PImage;
import processing.video.Capture;

public class gif_recorder extends PApplet {

	Capture video;
	GifMaker gifExport;
	InteractiveGif gifPlayer;

	Boolean bRecording = false;
	Boolean bLiveView = true;
	Boolean bDragged = false;
	int numFrames = 0;

	String instructions = "Click to record";

	public void setup() {
		size(320, 240);
		frameRate(10);
		textFont(createFont("Arial", 18));
		video = new Capture(this, width, height);
		video.start();
	}

	public void draw() {
		background(0);

		// playback gif
		if (bLiveView == false && bRecording == false && gifPlayer.bLoaded == true) {
			if (bDragged) {
				gifPlayer.mouseOver(mouseX, mouseY);
			} else {
				// Without a drag the player falls back to the animated Gif instead of the scrubbed
				// frame.
				gifPlayer.bActive = false;
			}
			gifPlayer.render();
		}

		// live video render
		if (bLiveView && video.available()) {
			video.read();
			video.loadPixels();
			image(video, 0, 0);
			if (bRecording) {
				// A 100 ms delay per GIF frame matches the 10 fps draw rate, but a frame is only
				// added when the camera has a new one.
				gifExport.setDelay(100);
				gifExport.addFrame();
				numFrames++;
				instructions = "Click to finish - " + Integer.toString(numFrames);
			}
		}

		// status
		fill(0);
		if (bRecording) {
			fill(255, 0, 0);
		}
		float textW = textWidth(instructions) + 8;
		rect(4, height - 32, textW, 22);
		fill(255);
		text(instructions, 8, height - 14);
	}

	@Override
	public void dispose() {
		// Closing mid-recording still finishes the exporter so the frames gathered so far end up
		// in a GIF.
		if (bRecording) {
			gifExport.finish();
		}
		super.dispose();
	}

	public void mouseDragged() {
		println("mouse dragged");
		bDragged = true;
	}

	public void mouseClicked() {

		println("mouse pressed");
		// ignore the click that ends a drag
		if (!bDragged) {
			if (bLiveView == false && bRecording == false) {
				bLiveView = true;
				instructions = "Click to record";
			} else if (bRecording) {

				// done recording
				bRecording = false;
				bLiveView = false;
				instructions = "Click and drag to scrub / click to record";
				gifExport.finish();
				gifPlayer.load(this, gifPlayer.filename);
				gifPlayer.play();

			} else {

				// started recording
				instructions = "Click to finish";
				createExporter();
				bRecording = true;
			}
		}
		// Cleared after every click so the next click is handled even if no release reset the
		// flag.
		bDragged = false;
	}

	public void mouseReleased() {
		println("mouse released");
		bDragged = false;

	}

	public void createExporter() {
		String path = ("gifs/export_" + getUniqueID() + ".gif");
		gifExport = new GifMaker(this, path);
		gifExport.setRepeat(0);
		gifPlayer = new InteractiveGif();
		gifPlayer.filename = path;
		numFrames = 0;
	}

	public String getUniqueID() {
		// Each field is zero-padded to a fixed width. Two exports in the same second differ only
		// in the last three digits.
		return year() + nf(month(), 2) + nf(day(), 2) + nf(hour(), 2) + nf(minute(), 2) + nf(second(), 2) + nf(millis() % 1000, 3);
	}

	class InteractiveGif {
		PImage[] frames;
		String filename;
		Gif file;
		Boolean bActive = false;
		float x;
		float y;
		float w;
		float h;
		float mousePct = 0;
		int frameIndex = 0;
		Boolean bLoaded = true;

		public void load(PApplet applet, String filename) {

			this.filename = filename;
			file = new Gif(applet, this.filename);
			frames = Gif.getPImages(applet, this.filename);

			w = frames[0].width;
			h = frames[0].height;
			bLoaded = true;
		}

		public void play() {
			file.play();
		}

		public void render() {
			if (bActive) {
				fill(255, 0, 0);
				rect(x - 2, y - 2, w + 4, h + 4);
				// With 10 frames, mousePct 0.55 maps to 5.5 and truncates to 5. A mousePct of 1
				// maps to 10, which the clamp lowers to 9.
				frameIndex = (int) map(mousePct, 0, 1, 0, frames.length);
				if (frameIndex > frames.length - 1) {
					frameIndex = frames.length - 1;
				}
				image(frames[frameIndex], x, y);
			} else {
				fill(255);
				image(file, x, y);
			}

			if (bActive) {
				fill(255);
				noStroke();
				// The marker's left edge ends at x + w - 3 so the 3-pixel bar stays inside the
				// image.
				float markerX = map(mousePct, 0, 1, x, x + w - 3);
				rect(markerX, y, 3, h);
			}
		}

		public Boolean mouseOver(float mx, float my) {
			if (mx >= x && mx <= (x + w) && my >= y && my <= (y + h)) {
				bActive = true;
				// Gives the pointer's fraction across the width; the clamps keep it within 0 to 1.
				mousePct = (mx - x) / w;

				if (mousePct > 1) {
					mousePct = 1;
				}
				if (mousePct < 0) {
					mousePct = 0;
				}

				return true;
			}
			bActive = false;
			return false;
		}
	};

	public static void main(String[] args) {
		PApplet.main(new String[] { "--bgcolor=#FFFFFF", "gif_recorder" });
	}
}
