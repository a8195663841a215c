<html><body><h1>Pushed story</h1></body></html>
