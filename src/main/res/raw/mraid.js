/*
 * The MRAID 2 bridge of the ad page. The SDK calls privonorBridge.* to tell the page its state;
 * the ad calls mraid.*, and the actions reach the SDK as mraid://<action>?<parameters> navigations.
 */
(function () {
    var state = 'loading';
    var viewable = false;
    var supported = {};
    var sizes = { screen: null, max: null, current: null, defaultPosition: null };
    var listeners = {};

    function size(width, height) {
        return { width: width, height: height };
    }

    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (listener) {
            listener.apply(null, args || []);
        });
    }

    function call(action, params) {
        var query = Object.keys(params || {}).map(function (key) {
            return encodeURIComponent(key) + '=' + encodeURIComponent(params[key]);
        }).join('&');
        window.location.href = 'mraid://' + action + (query ? '?' + query : '');
    }

    window.privonorBridge = {
        setIsViewable: function (isViewable) {
            viewable = !!isViewable;
            fire('viewableChange', [viewable]);
        },
        notifyReadyEvent: function () {
            fire('ready');
        },
        setState: function (newState) {
            state = String(newState);
            fire('stateChange', [state]);
        },
        setSupports: function (sms, tel, calendar, storePicture, inlineVideo) {
            supported = { sms: sms, tel: tel, calendar: calendar, storePicture: storePicture, inlineVideo: inlineVideo };
        },
        setScreenSize: function (width, height) {
            sizes.screen = size(width, height);
        },
        setMaxSize: function (width, height) {
            sizes.max = size(width, height);
        },
        setCurrentPosition: function (width, height) {
            sizes.current = size(width, height);
        },
        setDefaultPosition: function (width, height) {
            sizes.defaultPosition = size(width, height);
        },
        notifySizeChangeEvent: function (width, height) {
            fire('sizeChange', [width, height]);
        },
        nativeCallComplete: function () {
        }
    };

    window.mraid = {
        getVersion: function () { return '2.0'; },
        getState: function () { return state; },
        isViewable: function () { return viewable; },
        supports: function (feature) { return !!supported[feature]; },
        getScreenSize: function () { return sizes.screen; },
        getMaxSize: function () { return sizes.max; },
        getCurrentPosition: function () { return sizes.current; },
        getDefaultPosition: function () { return sizes.defaultPosition; },
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) {
                return listener !== undefined && l !== listener;
            });
        },
        close: function () { call('close'); },
        open: function (url) { call('open', { url: url }); },
        expand: function (url) { call('expand', url ? { url: url } : {}); },
        resize: function () { call('resize'); },
        playVideo: function (url) { call('playVideo', { url: url }); },
        storePicture: function (url) { call('storePicture', { url: url }); },
        setOrientationProperties: function (properties) { call('setOrientationProperties', properties); }
    };
})();
