(function () {
    if (window.ajaxCallbackHooked || typeof AndroidFunction === 'undefined') { return; }
    window.ajaxCallbackHooked = true;
    var send = XMLHttpRequest.prototype.send;
    XMLHttpRequest.prototype.send = function () {
        this.addEventListener('load', function () { AndroidFunction.ajaxCallback(window.location.href); });
        return send.apply(this, arguments);
    };
    AndroidFunction.ajaxCallback(window.location.href);
})();
