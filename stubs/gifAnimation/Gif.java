// Replacement for the gifAnimation library's Gif: reads a GIF file through animated-gif-lib
// and, once played, shows its frames in a loop at the file's delays.
package gifAnimation;

import com.madgag.gif.fmsware.GifDecoder;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Loads all GIF frames up front; after play(), the registered pre hook loops through them, holding
 * each frame for its delay.
 */
public class Gif extends PImage {
	GifDecoder decoder = new GifDecoder();
	PImage[] frames;
	int frameIndex = 0;
	int nextFrameTime = 0;
	boolean playing = false;

	public Gif(PApplet parent, String filename) {
		this.parent = parent;
		frames = read(parent, filename, decoder);
		init(frames[0].width, frames[0].height, RGB);
		pixels = frames[0].pixels;
		parent.registerMethod("pre", this);
	}

	public static PImage[] getPImages(PApplet parent, String filename) {
		return read(parent, filename, new GifDecoder());
	}

	static PImage[] read(PApplet parent, String filename, GifDecoder decoder) {
		decoder.read(parent.createInput(filename));
		PImage[] frames = new PImage[decoder.getFrameCount()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new PImage(decoder.getFrame(i));
		}
		return frames;
	}

	public void play() {
		playing = true;
	}

	public void pre() {
		if (playing && parent.millis() >= nextFrameTime) {
			frameIndex = (frameIndex + 1) % frames.length;
			nextFrameTime = parent.millis() + decoder.getDelay(frameIndex);
			pixels = frames[frameIndex].pixels;
			updatePixels();
		}
	}
}
