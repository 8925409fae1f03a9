/*
 * Handles the capture-session result for one camera request owned by a PulseView. On success it
 * starts a repeating preview request into the ImageReader's surface with the flash in torch mode,
 * and FrameCaptureCallback receives the results. requestId ties this callback to one attempt: the
 * owner's isCurrent and postIfCurrent ignore attempts that have been replaced.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;

/** Session callback and torch request builder. */
public final class TorchSessionCallback extends CameraCaptureSession.StateCallback {
	public final ImageReader imageReader;
	public final CameraDevice cameraDevice;
	public final PulseView owner;
	public final Handler handler;
	public final int requestId;

	public TorchSessionCallback(
		final PulseView owner,
		final int requestId,
		final CameraDevice cameraDevice,
		final ImageReader imageReader,
		final Handler handler
	) {
		this.owner = owner;
		this.requestId = requestId;
		this.cameraDevice = cameraDevice;
		this.imageReader = imageReader;
		this.handler = handler;
	}

	@Override
	public void onConfigureFailed(final CameraCaptureSession session) {
		owner.postIfCurrent("The camera stream was rejected.", requestId);
	}

	@Override
	public void onConfigured(final CameraCaptureSession session) {
		// A session from a replaced attempt is closed and not stored; errors from close are
		// ignored because the session is being dropped anyway.
		if(!owner.isCurrent(requestId)) {

			try {
				session.close();
			} catch(final Throwable ignored) {}

			return;
		}

		// The session is stored before the request is built, so the owner holds it even if
		// starting the stream fails below.
		owner.captureSession = session;

		try {
			final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

			request.addTarget(imageReader.getSurface());
			request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
			request.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
			// The autofocus mode is taken from the owner's rotation field.
			request.set(CaptureRequest.CONTROL_AF_MODE, owner.rotation);

			// The repeating request sends its callbacks on the given handler's thread.
			session.setRepeatingRequest(request.build(), new FrameCaptureCallback(this), handler);

			owner.postStatus("Hold your fingertip over the rear lens and flash.");

		} catch(final Throwable ignored) {

			owner.postIfCurrent("Could not start the camera stream.", requestId);
		}
	}
}
