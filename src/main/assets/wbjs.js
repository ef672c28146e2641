(function (initParams) {
    /* The page side of the JS bridge. The client loads this file as one line after
       "javascript:" and calls it with its init params, so only block comments are used. */
    if (window.WeiboJSBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var handlers = {};
    var nextId = 1;
    var transfer = window.WeiboJSBridgeDataTransfer;

    function loadFrame(src) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = src;
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            document.documentElement.removeChild(frame);
        }, 0);
    }

    function send(type, action, params, callback) {
        var id = 'cb_' + (nextId++);
        if (callback) {
            callbacks[id] = callback;
        }
        queue.push({action: action, __msg_type: type, __callback_id: id, params: params || {}});
        if (transfer && transfer.invoke) {
            transfer.invoke();
        } else {
            loadFrame('wbjs://bridge_invoke_message');
        }
    }

    var bridge = {
        initParams: initParams || {},
        invoke: function (action, params, callback) {
            send('call', action, params, callback);
        },
        on: function (event, handler, callback) {
            if (!handlers[event]) {
                handlers[event] = [];
                send('register', event, {}, callback);
            }
            handlers[event].push(handler);
        },
        off: function (event, callback) {
            delete handlers[event];
            send('unregister', event, {}, callback);
        },
        _messageQueue: function () {
            var data = JSON.stringify(queue);
            queue = [];
            if (transfer && transfer.transferData) {
                transfer.transferData(JSON.stringify({scene: 'SCENE_MESSAGEQUEUE', data: data}));
            } else {
                loadFrame('wbjs://bridge_transfer_data/SCENE_MESSAGEQUEUE&'
                    + btoa(unescape(encodeURIComponent(data))));
            }
        },
        _handleMessage: function (message) {
            if (message.__msg_type === 'callback') {
                var callback = callbacks[message.__callback_id];
                delete callbacks[message.__callback_id];
                if (callback) {
                    callback(message.params, message.failed, message.status);
                }
            } else if (message.__msg_type === 'event') {
                var list = handlers[message.__event_name] || [];
                for (var i = 0; i < list.length; i++) {
                    list[i](message.params);
                }
            }
        }
    };
    window.WeiboJSBridge = bridge;
    var ready = document.createEvent('Events');
    ready.initEvent('WeiboJSBridgeReady', false, false);
    document.dispatchEvent(ready);
})
