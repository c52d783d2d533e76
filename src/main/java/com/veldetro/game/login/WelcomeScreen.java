/*
 * Shows a full-screen background and a progress bar while it checks whether the resource pack
 * under external "unzipped/" matches the server's version. DownloadSourceRequest reports back
 * through the DownloadSourceView callbacks. getDownloadVersion compares the server version with
 * the one LoginUtil has stored and either starts a download or, if they match, moves on. A
 * downloaded zip arrives in getDownloadSource and is unpacked. Only a successful unpack stores the
 * new version. Both the up-to-date path and a successful unpack end by opening GameOpenScreen when
 * logged in, or LoginScreen otherwise.
 */
package com.veldetro.game.login;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.utils.Timer;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.FileVersionBean;
import com.veldetro.game.request.DownloadSourceRequest;
import com.veldetro.game.request.view.DownloadSourceView;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisTable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WelcomeScreen extends BaseScreen implements DownloadSourceView {

    private Texture imgBg;
    private ProgressBar progressBar;
    private DownloadSourceRequest request;
    /**
     * Server version taken from the latest FileVersionBean; getDownloadSource stores it only after
     * the matching zip unpacks.
     */
    private int currentVersion;

    public WelcomeScreen(Game game) {
        super(game);

    }

    @Override
    public void show() {

    }

    @Override
    protected void addViews() {

        // The request gets this screen as its view, so its results come back through
        // getDownloadVersion, getDownloadSource, update and getItemName.
        request = new DownloadSourceRequest(this);

        imgBg = new Texture("welcome_bg.png");

        // The version request is sent before progressBar is built, so if the callback ran on this
        // thread before it is built below, progressBar would still be null in getDownloadVersion.
        request.getDownloadVersion();

        VisTable table = new VisTable();
        table.setFillParent(true);
        table.bottom();
        progressBar = UIUtil.createProgressBar(14, 13, "#F00000", "#FFFFFF");
        table.add(progressBar).width(DpToPx.dipToPx(259f)).padBottom(DpToPx.dipToPx(30f));
        // The bar starts empty; update moves it during a download, and the up-to-date path sets it
        // to 100.
        progressBar.setValue(0);
        stage.addActor(table);

    }

    @Override
    protected void processRender() {
        stage.getBatch().begin();
        // The background is stretched to the current screen size in pixels, so its aspect ratio is
        // not kept.
        stage.getBatch().draw(imgBg, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage.getBatch().end();
    }


    @Override
    public boolean needBackScreen() {
        return false;
    }


    @Override
    public void getDownloadSource(FileHandle fileHandle) {

        // The new version is recorded only once its resources are unpacked, so a failed download
        // or unzip is fetched again on the next launch.
        if (unzipAndDeleteOriginalFile(fileHandle)) {
            LoginUtil.getInstance().setResourceVersion(currentVersion);
        }
    }


    /**
     * Unpacks every entry under external "unzipped/", deletes the zip, switches screens and returns
     * true; on any exception it logs, shows the failure and returns false, so the zip stays and the
     * screen does not change.
     */
    public boolean unzipAndDeleteOriginalFile(FileHandle fileHandle) {

        try (InputStream inputStream = fileHandle.read();
             ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            ZipEntry zipEntry;
            // One 1024-byte buffer is reused for every entry in the archive.
            byte[] buffer = new byte[1024];
            // Canonical base that every entry's resolved path is checked against.
            File unzipRoot = Gdx.files.external("unzipped/").file();
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Any entry whose path contains ".DS_Store" anywhere is skipped, whether it is a
                // file or a folder.
                if (zipEntry.getName().contains(".DS_Store")) {
                    continue;
                }
                FileHandle unzippedFile = Gdx.files.external("unzipped/" + zipEntry.getName());
                // Entries whose path resolves outside unzipRoot are not written; for example,
                // "../x.png" resolves next to "unzipped" and is logged and skipped. If
                // isInsideDirectory throws an IOException, it lands in the catch and the whole
                // unpack fails.
                if (!isInsideDirectory(unzipRoot, unzippedFile.file())) {
                    Gdx.app.log("Unzip", "Skipping entry outside target folder: " + zipEntry.getName());
                    continue;
                }
                if (zipEntry.isDirectory()) {

                    unzippedFile.mkdirs();
                } else {
                    // Parents are created here because an archive can list a file without a
                    // separate entry for its folder.
                    FileHandle parentDir = unzippedFile.parent();
                    if (!parentDir.exists()) {

                        parentDir.mkdirs();
                    }

                    // A file without an extension, such as "data/README", is skipped without being
                    // written; the next getNextEntry call closes the unread entry.
                    if (!zipEntry.isDirectory() && unzippedFile.extension().isEmpty()) {
                        Gdx.app.log("Unzip", "Skipping non-directory file without extension: " + zipEntry.getName());
                        continue;
                    }

                    try (FileOutputStream fos = new FileOutputStream(unzippedFile.file());
                         BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                        int count;
                        // read stops at the end of the current entry, so each output file receives
                        // only that entry's bytes.
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            bos.write(buffer, 0, count);
                        }
                    }


                }
                zipInputStream.closeEntry();
            }

            // The zip is deleted only after every entry has been handled; an exception before this
            // point leaves it on disk.
            fileHandle.delete();
            Gdx.app.log("Unzip", "Original zip file deleted successfully.");
            // The screen switch is posted to the rendering thread rather than done in place. The
            // true return below is seen by getDownloadSource before the switch runs.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(LoginUtil.getInstance().isLogin() ? new GameOpenScreen(game) : new LoginScreen(game));
                }
            });
            return true;
        } catch (Exception e) {
            Gdx.app.log("Unzip", "Error unzipping file: " + e.getMessage());
            e.printStackTrace();
            ((FairyGame) game).event.notify(this, "资源解压失败");
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. Appending the separator keeps
     * a sibling from matching: with base "/ext/unzipped", "/ext/unzipped_old/a.png" fails, while
     * "/ext/unzipped/a.png" passes.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }


    @Override
    public void getDownloadVersion(FileVersionBean fileVersionBean) {
        // With no unpacked folder, the stored version is reset to 0 so a full download happens
        // even if a version is recorded.
        if (!Gdx.files.external("unzipped/").exists()) {
            LoginUtil.getInstance().setResourceVersion(0);
        }
        // Worked cases: a stored 0 with server 4 gives a full download; stored 3 with server 4
        // takes the one-step branch; stored 2 with server 5 (gap 3) resets to 0 and asks again;
        // stored 5 with server 4 (gap -1) also takes the one-step branch.
        if (LoginUtil.getInstance().getResourceVersion() != fileVersionBean.getCurrentVersion()) {
            if (LoginUtil.getInstance().getResourceVersion() == 0) {
                currentVersion = fileVersionBean.getCurrentVersion();
                request.getDownLoadSource();
            } else {
                // more than one version behind: reset and ask for the version again
                if ((fileVersionBean.getCurrentVersion() - LoginUtil.getInstance().getResourceVersion()) > 1) {
                    LoginUtil.getInstance().setResourceVersion(0);
                    currentVersion = fileVersionBean.getCurrentVersion();
                    // The repeated request sees a stored 0 on its next callback and so takes the
                    // full-download branch.
                    request.getDownloadVersion();
                } else {
                    // The download request sends the stored version, so the new one is stored only
                    // while the request is made; getDownloadSource keeps it once it is unpacked.
                    int storedVersion = LoginUtil.getInstance().getResourceVersion();
                    currentVersion = fileVersionBean.getCurrentVersion();
                    LoginUtil.getInstance().setResourceVersion(currentVersion);
                    request.getDownLoadSource();
                    LoginUtil.getInstance().setResourceVersion(storedVersion);
                }
            }
        } else {
            // Already current: fill the bar and switch screens after a one-second Timer delay.
            progressBar.setValue(100);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    game.setScreen(LoginUtil.getInstance().isLogin() ? new GameOpenScreen(game) : new LoginScreen(game));
                }
            }, 1);
        }
    }

    @Override
    public void update(float progress) {
        // The value is applied on the rendering thread through postRunnable, whatever thread
        // reports the progress.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                progressBar.setValue(progress);
            }
        });
    }

    @Override
    public void getItemName(List<String> itemNames) {

        if (itemNames != null && !itemNames.isEmpty()) {


            for (String fileName : itemNames) {


            }

        }
    }

}
