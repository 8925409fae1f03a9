/*
 * Receives the results of the pulse reader's repeating torch request. The frames themselves are
 * read from the ImageReader; a failed capture is reported for the session that made the request.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;

public final class FrameCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final TorchSessionCallback session;

    public FrameCaptureCallback(TorchSessionCallback session) {
        this.session = session;
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession captureSession, CaptureRequest request, CaptureFailure failure) {
        // A dropped frame only leaves a gap in the samples; an error stops the reading.
        if (failure.getReason() == CaptureFailure.REASON_ERROR) {
            session.owner.postIfCurrent("The camera stopped sending frames.", session.requestId);
        }
    }
}
