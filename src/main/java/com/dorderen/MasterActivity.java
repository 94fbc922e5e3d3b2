package com.dorderen;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.dorderen.helpers.Constants;

/**
 * Base of screens that need a runtime permission (ConvertedTextActivity, camera for the flash).
 */
public class MasterActivity extends CMSActivity {

    /**
     * Nested here, so subclasses use it by its simple name.
     */
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }

    private IPermissionInterface permissionInterface;
    private String deniedMessage;

    /**
     * Calls permissionAllowed at once when the permission is held. Otherwise the explanation is
     * shown as a toast and the permission is requested; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkPermision(String permission, int requestCode, String explanation, String deniedMessage,
                               IPermissionInterface permissionInterface) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionInterface.permissionAllowed();
        } else {
            this.permissionInterface = permissionInterface;
            this.deniedMessage = deniedMessage;
            Toast.makeText(this, explanation, Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only the camera request code is handled: granted calls permissionAllowed, denied shows the
     * denied message and calls permissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case Constants.CAMERA_PERMISSION_REQUEST_CODE:
                if (permissionInterface == null)
                    break;

                IPermissionInterface listener = permissionInterface;
                permissionInterface = null;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    listener.permissionAllowed();
                } else {
                    Toast.makeText(this, deniedMessage, Toast.LENGTH_LONG).show();
                    listener.permissionDenied();
                }
                break;
        }
    }
}
