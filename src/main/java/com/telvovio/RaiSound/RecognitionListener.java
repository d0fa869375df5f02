package com.telvovio.RaiSound;

import android.os.Bundle;

/**
 * Callbacks for recognition results. Partial results may arrive before the final onResults.
 */
public interface RecognitionListener {

    /**
     * A recognition error occurred.
     *
     * @param error the error code
     */
     void onError(int error);

    /**
     * Called when recognition results are ready.
     *
     * @param results the recognition results
     */
     void onResults(Bundle results);

    /**
     * Called when partial recognition results are available.
     *
     * @param partialResults the partial results
     */
     void onPartialResults(Bundle partialResults);
}
