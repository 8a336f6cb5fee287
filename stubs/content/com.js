[{"path":"smile","title":"搞笑"},{"path":"pet","title":"萌宠"}]
