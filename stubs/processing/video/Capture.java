// Stand-in for the Processing video library's Capture: this machine has no camera,
// so each read() gives the next frame of a moving pattern.
package processing.video;

import processing.core.PApplet;
import processing.core.PImage;

public class Capture extends PImage {
	boolean started = false;
	int frame = 0;

	public Capture(PApplet parent, int width, int height) {
		super(width, height);
		this.parent = parent;
	}

	public void start() {
		started = true;
	}

	public boolean available() {
		return started;
	}

	public void read() {
		frame++;
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFF000080 | ((i % width + frame * 8) % 256) << 16 | (i / width % 256) << 8;
		}
		updatePixels();
	}
}
