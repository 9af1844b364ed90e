/*
 * Stand-in for the viewer's JPEG decoder that PictureLoader calls; the original can't be had.
 * It decodes with javax.imageio and hands the size and every pixel on.
 */
package PTViewer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGDecoder {
  public interface PixelArray {
    void setSize(int width, int height);

    void setPixel(int x, int y, int rgb);
  }

  public void decode(InputStream in, PixelArray pixels) throws IOException {
    BufferedImage image = ImageIO.read(in);
    if (image == null) {
      throw new IOException("Not an image");
    }
    pixels.setSize(image.getWidth(), image.getHeight());
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        pixels.setPixel(x, y, image.getRGB(x, y));
      }
    }
  }
}
