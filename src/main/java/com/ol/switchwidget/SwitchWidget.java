/*
 * A desktop widget with four toggle buttons that mirror system state. updateStates reads Wi-Fi,
 * Bluetooth, the flashlight and the ringer mode into each button's selected flag, and onClick
 * flips one of them and then refreshes. While the widget is attached, a receiver for Wi-Fi,
 * Bluetooth and ringer-mode changes re-runs updateStates, and detaching unregisters it. The
 * flashlight sends no broadcast here, so its button is refreshed only by a tap, by attaching, or
 * by another switch's broadcast.
 */
package com.ol.switchwidget;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ol.launcher.LauncherKKWidgetHostView;
import com.welrovan.ol.R;
import com.welrovan.sidebar.torch.FlashController;

/**
 * The switch desktop widget (8089): Wi-Fi, Bluetooth, the flashlight and the sound (ringing or
 * vibrate), each switched by a tap on its button, which shows whether it is on.
 */
public class SwitchWidget extends LauncherKKWidgetHostView implements View.OnClickListener {
	final View wifiView;
	final View bluetoothView;
	final View flashlightView;
	final View soundView;

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateStates();
		}
	};

	public SwitchWidget(Context context, int widgetId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.switch_widget, this);
		wifiView = findViewById(R.id.switch_wifi);
		bluetoothView = findViewById(R.id.switch_bluetooth);
		flashlightView = findViewById(R.id.switch_flashlight);
		soundView = findViewById(R.id.switch_sound);
		wifiView.setOnClickListener(this);
		bluetoothView.setOnClickListener(this);
		flashlightView.setOnClickListener(this);
		soundView.setOnClickListener(this);
		updateStates();
	}

	private WifiManager wifi() {
		return (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private BluetoothAdapter bluetooth() {
		BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
		// A missing Bluetooth service gives a null adapter, which updateStates turns into a
		// disabled, unselected button.
		return manager == null ? null : manager.getAdapter();
	}

	private AudioManager audio() {
		return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/** Each button is selected while its switch is on, and disabled where the device has none. */
	final void updateStates() {
		WifiManager wifi = wifi();
		wifiView.setEnabled(wifi != null);
		wifiView.setSelected(wifi != null && wifi.isWifiEnabled());
		BluetoothAdapter bluetooth = bluetooth();
		bluetoothView.setEnabled(bluetooth != null);
		bluetoothView.setSelected(bluetooth != null && bluetooth.isEnabled());
		flashlightView.setSelected(FlashController.getInstance().isOn());
		// Only normal ringing counts as on, so vibrate and silent both show the button unselected.
		soundView.setSelected(audio().getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
	}

	@Override
	public void onClick(View v) {
		// A SecurityException from any switch is swallowed, and the refresh below then shows
		// whatever state the device really kept.
		try {
			if (v == wifiView) {
				WifiManager wifi = wifi();
				wifi.setWifiEnabled(!wifi.isWifiEnabled());
			} else if (v == bluetoothView) {
				BluetoothAdapter bluetooth = bluetooth();
				if (bluetooth.isEnabled()) {
					bluetooth.disable();
				} else {
					bluetooth.enable();
				}
			} else if (v == flashlightView) {
				FlashController flash = FlashController.getInstance();
				if (flash.isOn()) {
					flash.turnOff();
				} else {
					flash.turnOn();
				}
			} else if (v == soundView) {
				// Silent needs the do-not-disturb access: a tap sets vibrate while ringing, else ringing.
				AudioManager audio = audio();
				audio.setRingerMode(audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
						? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
			}
		} catch (SecurityException e) {
			// the permission to switch it was not granted
		}
		// Wi-Fi and Bluetooth switch asynchronously, so this refresh may still show the old state.
		// The later state-change broadcast corrects it.
		updateStates();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		// Each registration here is paired with the unregister in onDetachedFromWindow, and
		// unregistering a receiver that was never registered throws.
		getContext().registerReceiver(stateReceiver, filter);
		// State may have changed while the widget was detached and no receiver was listening.
		updateStates();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(stateReceiver);
		super.onDetachedFromWindow();
	}
}
