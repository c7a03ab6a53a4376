var plugin = 'hello';
