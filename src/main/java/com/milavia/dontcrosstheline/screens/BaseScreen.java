package com.milavia.dontcrosstheline.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.milavia.dontcrosstheline.MainGame;

/**
 * Lớp cơ sở (Abstract class) cho tất cả các màn hình (Screens) trong game.
 * Kế thừa từ Stage để quản lý các thành phần UI (Actors) và implement Screen của LibGDX.
 * Cung cấp các công cụ hỗ trợ layout và quản lý chuyển cảnh.
 */
public abstract class BaseScreen extends Stage implements Screen {

    /**
     * Sizes at the last layout; handleResize compares against them so layout runs only on a real
     * change.
     */
    private float lastWidth = -1;
    private float lastHeight = -1;
    /** Các thành phần màu để xóa màn hình trước khi vẽ khung hình mới */
    private float clearRed, clearGreen, clearBlue, clearAlpha;
    /** Tham chiếu đến instance chính của MainGame */
    protected MainGame game;

    /**
     * Khởi tạo BaseScreen, thiết lập viewport và batch từ MainGame.
     */
    public BaseScreen() {
        // Every screen shares the game's single viewport and batch instead of creating its own.
        super(MainGame.getInstance().viewport, MainGame.getInstance().batch);
        // Clear colour channels in 0..1, e.g. 0xEB / 255f = 235 / 255 ≈ 0.92.
        clearRed = 0xEB / 255f;
        clearGreen = 0xE7 / 255f;
        clearBlue = 0xDA / 255f;
        clearAlpha = 1;
        game = MainGame.getInstance();

        // Recorded here so a first resize at an unchanged size does not trigger layout; layout is
        // not run from this constructor.
        lastWidth = getWidth();
        lastHeight = getHeight();
    }

    /**
     * Phương thức hỗ trợ kiểm tra kích thước màn hình đã thay đổi hay chưa để bố cục lại (re-layout).
     */
    private void handleResize() {
        // Checked after the viewport update in resize, so these are world sizes, not window
        // pixels.
        if (getWidth() != lastWidth || getHeight() != lastHeight) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            layout();
        }
    }

    /**
     * Lấy instance của một Screen khác thông qua ScreenManager.
     *
     * @param clazz Class của Screen cần lấy.
     * @return instance của Screen.
     */
    public <T extends BaseScreen> T getScreen(Class<T> clazz) {
        return game.screenManager.getScreen(clazz);
    }

    /**
     * Tạo một đối tượng neo (Anchor) để hỗ trợ layout linh hoạt cho Actor.
     */
    public Anchor align(Actor actor) {
        return Anchor.forActor(actor, this);
    }

    /**
     * Hook để cập nhật vị trí và kích thước của các Actor khi màn hình thay đổi; mặc định không làm gì.
     */
    protected void layout() {
    }

    /**
     * Xử lý khi nhấn phím Back hoặc Escape.
     */
    protected void onBack() {
        game.screenManager.goBack();
    }

    /**
     * Thông báo cho ScreenManager giải phóng Screen này.
     */
    @Override
    public void dispose() {
        // Releasing goes through the screen manager, keyed by the concrete class, instead of
        // Stage.dispose.
        game.screenManager.removeScreen(getClass());
    }

    @Override
    public void hide() {

    }

    /**
     * Lắng nghe các sự kiện bàn phím, mặc định xử lý cho nút Back/Escape.
     */
    @Override
    public boolean keyDown(int keyCode) {
        // Actors get the key first. Back or Escape only triggers onBack when nothing consumed it,
        // and is then reported as handled.
        boolean consumed = super.keyDown(keyCode);
        if (!consumed) {
            if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
                onBack();
                return true;
            }
        }
        return consumed;
    }

    @Override
    public void pause() {
    }

    /**
     * Vẽ khung hình hiện tại của Screen.
     */
    @Override
    public void render(float v) {
        Gdx.gl.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Actions run before drawing so this frame shows their results.
        act(v);
        draw();
    }

    /**
     * Cập nhật viewport khi kích thước màn hình thiết bị thay đổi.
     */
    @Override
    public void resize(int width, int height) {
        // true recentres the camera on the new world size before handleResize reads it.
        getViewport().update(width, height, true);
        handleResize();
    }

    @Override
    public void resume() {
    }

    /**
     * Thiết lập các bộ lắng nghe nhập liệu (Input Processor) khi Screen được hiển thị.
     */
    @Override
    public void show() {
        // Without catching, the Android back key would bypass keyDown and leave the app.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
    }
}
