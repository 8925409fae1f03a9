/*
 * Opens the pulse reader's camera stream for one session token. When the camera opens it creates
 * the ImageReader of PulseView's preview size, and a capture session whose TorchSessionCallback
 * starts the torch-lit preview. It is also the frame-brightness reader: each frame's mean
 * brightness over the centre of the picture goes to PulseView.onSample with the frame's timestamp.
 * A device or session from a replaced token is closed at once.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraDevice;
import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;
import java.util.Collections;

public final class CameraStateCallback extends CameraDevice.StateCallback implements ImageReader.OnImageAvailableListener {
    public final PulseView owner;
    public final int token;

    public CameraStateCallback(PulseView owner, int token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        if (!owner.isCurrent(token)) {
            camera.close();
            return;
        }
        owner.cameraDevice = camera;
        try {
            // Two buffers: one being read while the next frame arrives.
            ImageReader reader = ImageReader.newInstance(owner.previewSize.getWidth(), owner.previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
            reader.setOnImageAvailableListener(this, owner.signalHandler);
            owner.imageReader = reader;
            camera.createCaptureSession(Collections.singletonList(reader.getSurface()),
                    new TorchSessionCallback(owner, token, camera, reader, owner.signalHandler), owner.signalHandler);
        } catch (Throwable e) {
            owner.postIfCurrent("Could not start the camera stream.", token);
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        camera.close();
        owner.postIfCurrent("The camera was disconnected.", token);
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        camera.close();
        owner.postIfCurrent("The camera reported an error.", token);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image;
        try {
            image = reader.acquireLatestImage();
        } catch (Throwable e) {
            // The reader was closed by stopSession while this frame was queued.
            return;
        }
        if (image == null) return;
        try {
            // A frame still queued from a session that has ended is dropped unread.
            if (!owner.isCurrent(token)) return;
            // The Y plane is the brightness. Every fourth pixel of the middle half in each
            // direction is enough for a mean, and the fingertip covers that area.
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int rowStride = plane.getRowStride();
            int pixelStride = plane.getPixelStride();
            int width = image.getWidth();
            int height = image.getHeight();
            long sum = 0;
            int count = 0;
            for (int y = height / 4; y < height * 3 / 4; y += 4) {
                for (int x = width / 4; x < width * 3 / 4; x += 4) {
                    sum += buffer.get(y * rowStride + x * pixelStride) & 0xFF;
                    count++;
                }
            }
            float value = count == 0 ? 0f : (float) sum / count;
            owner.lensLevel = value;
            owner.onSample(token, image.getTimestamp(), value);
        } catch (Throwable ignored) {
            // A frame that cannot be read is skipped.
        } finally {
            image.close();
        }
    }
}
