// The pages' shared part: the params the SDK put after '#', the Core object the SDK calls
// (Core.back(), Core.menu(), Core.Data.success_msg with #pay_result) and sdk:// navigation.
var Core = {
    server: 'http://127.0.0.1:8790',   // the SDK server the pages ask: the stand-in on this machine
    Data: {success_msg: ''},
    params: {},
    go: function (action, query) { window.location.href = 'sdk://' + action + (query ? '?' + query : ''); },
    back: function () { Core.go('exit'); },
    menu: function () { Core.go('exit'); },
    show: function () {
        var hash = window.location.hash.substring(1);
        if (hash.indexOf('pay_result') === 0) {
            document.body.innerHTML = '<p>' + Core.Data.success_msg + '</p>'
                + '<button onclick="Core.go(\'exit\')">返回游戏</button>';
            return;
        }
        hash.split('&').forEach(function (pair) {
            var kv = pair.split('=');
            if (kv.length > 1) Core.params[kv[0]] = decodeURIComponent(kv[1].replace(/\+/g, ' '));
        });
        Core.go('finishLoad');
    }
};
window.addEventListener('hashchange', Core.show);
window.addEventListener('load', Core.show);
