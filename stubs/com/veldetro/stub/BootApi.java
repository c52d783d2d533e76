// Stand-in for the game server: the boot endpoints, the resource version and the resource zip
// (a blank image for every item, monster and pet id the stand-in hands out).
package com.veldetro.stub;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BootApi {

    /** The resource version the server offers. */
    public static int currentVersion = 1;

    static void register(StubServer server) {
        server.route("file/version", req -> StubServer.obj("currentVersion", currentVersion,
                "midVersionData", new ArrayList<>()));
        server.route("file/downloadSource", req -> new StubServer.Raw(200, zip()));
        server.route("item/list", req -> new ArrayList<>());
    }

    private static byte[] zip() {
        try {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, 0x8899AA);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                add(zip, png.toByteArray(), "item/item_", Items.MAX_ITEM);
                add(zip, png.toByteArray(), "monster/monster_", Items.MAX_MONSTER);
                add(zip, png.toByteArray(), "pet/pet_", Items.MAX_PET);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void add(ZipOutputStream zip, byte[] png, String prefix, int max) throws IOException {
        for (int id = 1; id <= max; id++) {
            zip.putNextEntry(new ZipEntry(prefix + id + ".png"));
            zip.write(png);
            zip.closeEntry();
        }
    }
}
