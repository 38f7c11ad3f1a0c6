/*
 * Runnable that writes a DrawingView's shared bitmap into a cache folder under the given name;
 * DrawingView starts one on a new thread after each finished stroke.
 */
package app.drawing;

final class CacheSaveTask implements Runnable {
    private DrawingView view;
    private final String fileName;

    CacheSaveTask(DrawingView view, String fileName){
        this.view = view;
        this.fileName = fileName;
    }

    /**
     * Guarda el bitmap de la vista en UDraw/cache
     */
    @Override
    public final void run() {
        BitmapUtils.saveBitmap(view.bitmap, "UDraw/cache", fileName, false);
    }
}
