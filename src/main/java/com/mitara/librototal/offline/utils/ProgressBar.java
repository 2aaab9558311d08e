/*
 * Draws a horizontal percentage bar built entirely in code: a white vertical container holds a
 * FrameLayout that stacks a full-width track under a progress view, followed by a right-aligned
 * percent label. setProgress clamps the value and computes the progress view's pixel width from
 * the container's measured width, so nothing is drawn until the container has been laid out;
 * addToParent posts a refresh for that moment. Calls made off the main thread post their view
 * changes to it. show and hide fade the container and toggle the parent stored by addToParent, so
 * addToParent must be called before either of them.
 */
package com.mitara.librototal.offline.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ProgressBar {
    private LinearLayout container;
    private View progressView;
    private TextView percentTextView;
    private ViewGroup parent;
    /**
     * Percent in 0..maxProgress, kept in that range by setProgress.
     */
    private int progress = 0;
    private final int maxProgress = 100;
    /**
     * Horizontal padding in pixels, subtracted twice from the container width when the bar is
     * sized.
     */
    private final int padding = 30;
    private int backgroundColor = Color.LTGRAY;
    private int progressColor = Color.BLUE;
    private int textColor = Color.BLACK;

    public ProgressBar(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Contenedor principal
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // 80% of the screen width in pixels; the height is a fixed 500 px, and the 220 px top
        // padding places the bar lower inside that box.
        int width = (int) (EpubUtils.getDisplayMetrics(context)[0] * 0.8);
        container.setLayoutParams(
                new LinearLayout.LayoutParams(
                        width,
                        500
                ));
        container.setPadding(padding, 220, padding, 0);

        // Vista de progreso
        progressView = new View(context);
        // Starts at width 0 and is widened by updateProgressDisplay; its 20 px height matches the
        // track.
        LinearLayout.LayoutParams progressParams =
                new LinearLayout.LayoutParams(
                        0,
                        20);
        progressView.setLayoutParams(progressParams);

        // FrameLayout para apilar fondo y progreso
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        // Fondo de la barra
        View backgroundView = new View(context);
        FrameLayout.LayoutParams backgroundParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        20);
        backgroundView.setLayoutParams(backgroundParams);
        // The track must be child 0 with the progress view drawn over it, because updateAppearance
        // finds the track as child 0 of the progress view's parent.
        frameLayout.addView(backgroundView);
        frameLayout.addView(progressView);

        container.addView(frameLayout);
        container.setBackgroundColor(Color.WHITE);

        // TextView porcentaje
        percentTextView = new TextView(context);
        percentTextView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
        percentTextView.setGravity(Gravity.END);
        percentTextView.setPadding(0, padding, 0, 0);
        container.addView(percentTextView);
        // Runs last because it reaches the track through progressView's parent, which exists only
        // once the views above are attached.
        updateAppearance();
    }

    /**
     * Rebuilds both rounded drawables with the current colours and refreshes the label; each
     * colour setter calls it.
     */
    private void updateAppearance() {
        // Estilo de fondo
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(backgroundColor);
        bgDrawable.setCornerRadius(8);
        ((FrameLayout) progressView.getParent()).getChildAt(0).setBackground(bgDrawable);
        // Estilo de progreso
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(8);
        progressView.setBackground(progressDrawable);
        // Estilo de texto
        percentTextView.setTextColor(textColor);
        // Forzar la visibilidad del porcentaje
        percentTextView.setVisibility(View.VISIBLE);
        // Actualizar el porcentaje visual
        updateProgressDisplay("");
    }

    /**
     * Returns without change while the container is unmeasured, as during init. Example: a
     * container width of 800 gives a 740 px track, and progress 45 fills 333 px. The label reads
     * msg, a space, then 45%, so an empty msg leaves a leading space.
     */
    private void updateProgressDisplay(String msg) {
        // Asegurarse de que el contenedor ya fue medido
        if (container.getWidth() <= 0) return;

        // Calcular el ancho basado en el porcentaje actual
        int totalWidth = container.getWidth() - padding * 2;
        int progressWidth = (int) ((progress / (float) maxProgress) * totalWidth);

        // Actualizar el ancho del progreso
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        // Changing the existing params does not trigger a relayout on its own; setLayoutParams
        // below applies them.
        params.width = progressWidth;
        // Actualizar el texto del porcentaje
        String newText = msg + " " + progress + "%";
        // The width and the text are set on the main thread, posted there from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            progressView.setLayoutParams(params);
            percentTextView.setText(newText);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                progressView.setLayoutParams(params);
                percentTextView.setText(newText);
            });
        }
    }

    public void setProgress(int value, String msg) {
        // Clamped to 0..100, so 150 shows as 100 and -5 shows as 0.
        progress = Math.max(0, Math.min(value, maxProgress));
        updateProgressDisplay(msg);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateAppearance();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        updateAppearance();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateAppearance();
    }

    public View getView() {
        return container;
    }

    /**
     * The extra container.post delays the refresh until after the first layout pass, when getWidth
     * is non-zero and the bar can be sized.
     */
    public void addToParent(@NonNull ViewGroup parent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            parent.addView(container);
            // Forzar actualización después de que la vista esté en pantalla
            container.post(() -> updateProgressDisplay(""));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                parent.addView(container);
                container.post(() -> updateProgressDisplay(""));
            });
        }
        // Stored at once, even while the addView is still waiting on the main thread.
        this.parent = parent;
    }

    public void hide() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            performHide();
        } else {
            new Handler(Looper.getMainLooper()).post(this::performHide);
        }
    }

    /**
     * After the 300 ms fade, the container is set to gone and detached from whatever parent holds
     * it, and the stored parent is hidden too.
     */
    private void performHide() {
        container.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> {
                    container.setVisibility(View.GONE);
                    if (container.getParent() != null
                            && container.getParent() instanceof ViewGroup) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                    parent.setVisibility(View.GONE);
                })
                .start();
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            performShow();
        } else {
            new Handler(Looper.getMainLooper()).post(this::performShow);
        }
    }

    /**
     * Alpha is set to 0 before the container becomes visible, so the 300 ms fade always starts
     * from fully transparent.
     */
    private void performShow() {
        parent.setVisibility(View.VISIBLE);
        // Asegurarse de que la ProgressBar esté visible
        container.setAlpha(0f);
        container.setVisibility(View.VISIBLE);
        container.animate()
                .alpha(1f)
                .setDuration(300)
                .start();
    }
}
