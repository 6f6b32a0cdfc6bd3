// Stand-in for the controller's page: only what the applets call back.
var _sahi = {
	recording: false,
	isRecording: function () {
		return this.recording;
	},
	recordStep: function (step) {
		java.lang.System.out.println("recordStep: " + step);
	},
	openWin: function () {
		java.lang.System.out.println("openWin: the controller window opens");
	}
};

var SahiApplet = {
	display: function (info) {
		for (var field in info) {
			java.lang.System.out.println("display " + field + ": " + info[field]);
		}
	}
};

// Each loaded applet, by its simple class name.
var applets = {};

// Hands a JavaScript object to Java, as the plug-in does with a call's arguments.
function el(object) {
	return new Packages.browser.PageObject(object);
}
