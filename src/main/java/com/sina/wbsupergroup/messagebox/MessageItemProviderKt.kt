package com.sina.wbsupergroup.messagebox
